/*
 * Exercises SelectionActivity, PromptActivity, MessageActivity and MenuActivity, each of which is
 * built from the intent extras it reads and returns its answer in a result intent. start runs each
 * through Robolectric's setup, so the screen is created, started and resumed before the test
 * clicks. Each test then opens a second copy to check the cancel path. The extra names are the
 * keys the screens read, so renaming one on either side breaks the matching test.
 */
package com.pelsavik.android.mcmlibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavik.android.vmlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HelperScreensTest {
    /**
     * setClass points the given intent at type, so tests pass intents holding only extras. The
     * same intent object is reused for the second copy.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void selectionReturnsTheCheckedChoiceOrCancels() {
        Intent in = new Intent().putExtra("Choices", new String[] {"A", "B", "C"}).putExtra("Selected", "B")
                .putExtra("Prompt", "Pick").putExtra("UseRadioButtons", true).putExtra("AllowMultipleSelection", false);
        SelectionActivity activity = start(SelectionActivity.class, in);
        assertEquals("Pick", ((TextView) activity.findViewById(R.id.promptLbl)).getText().toString());
        ListView list = activity.findViewById(R.id.listFld);
        assertEquals(3, list.getAdapter().getCount());
        // Row C is built straight from the adapter. Clicking its radio button makes C the choice
        // in place of the preselected B, so the selection returned is just {"C"}.
        View rowC = list.getAdapter().getView(2, null, list);
        rowC.findViewById(R.id.itemSelectedRadioButton).performClick();
        activity.findViewById(R.id.btnSelect).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertArrayEquals(new String[] {"C"}, shadow.getResultIntent().getStringArrayExtra("Selections"));

        // Cancel finishes the screen with RESULT_CANCELED.
        SelectionActivity cancelled = start(SelectionActivity.class, in);
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void promptReturnsTheTypedTextOrCancel() {
        Intent in = new Intent().putExtra("Title", "Name?").putExtra("PlaceHolder", "wave").putExtra("PosText", "Go").putExtra("NegText", "Stop");
        PromptActivity activity = start(PromptActivity.class, in);
        assertEquals("Name?", ((TextView) activity.findViewById(R.id.textPrompt)).getText().toString());
        // Without a Scan extra the scan button is gone. PlaceHolder shows as the input's starting
        // text.
        assertEquals(View.GONE, activity.findViewById(R.id.scanBtn).getVisibility());
        EditText input = activity.findViewById(R.id.editInput);
        assertEquals("wave", input.getText().toString());
        input.setText("run7");
        activity.findViewById(R.id.btnOK).performClick();
        Intent out = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(out.getBooleanExtra("Action", false));
        assertEquals("run7", out.getStringExtra("Input"));

        PromptActivity cancelled = start(PromptActivity.class, in);
        cancelled.findViewById(R.id.btnCancel).performClick();
        // Cancel still leaves a result intent, with Action false.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertFalse(shadowOf(cancelled).getResultIntent().getBooleanExtra("Action", true));
    }

    @Test
    public void messageReportsTheButtonAndTheOption() {
        Intent in = new Intent().putExtra("Title", "Note").putExtra("Message", "Hello").putExtra("Image", 1)
                .putExtra("Option", "Do not show again").putExtra("ShowOption", true).putExtra("Subject", 12);
        MessageActivity activity = start(MessageActivity.class, in);
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optionLayout).getVisibility());
        // Checking the option and pressing OK returns Action, OptionChecked and ShowOption as
        // true, and hands Subject 12 back unchanged so the caller can tell which message answered.
        activity.findViewById(R.id.checkOption).performClick();
        activity.findViewById(R.id.btnOK).performClick();
        Intent out = shadowOf(activity).getResultIntent();
        assertTrue(out.getBooleanExtra("Action", false));
        assertTrue(out.getBooleanExtra("OptionChecked", false));
        assertTrue(out.getBooleanExtra("ShowOption", false));
        assertEquals(12, out.getIntExtra("Subject", -1));

        // Cancel here returns RESULT_OK, so a caller tells it apart only by Action false. This
        // copy gets only a Message extra.
        MessageActivity cancelled = start(MessageActivity.class, new Intent().putExtra("Message", "Hello"));
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cancelled).getResultCode());
        assertFalse(shadowOf(cancelled).getResultIntent().getBooleanExtra("Action", true));
    }

    @Test
    public void menuReturnsTheTappedItemOrNone() {
        Intent in = new Intent().putExtra("TitleText", "Menu").putExtra("MenuText", new String[] {"One", "Two"})
                .putExtra("MenuEna", new boolean[] {true, true}).putExtra("MenuRsc", new int[] {R.drawable.pass, R.drawable.fail});
        MenuActivity activity = start(MenuActivity.class, in);
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        // Both items are laid out as children. Tapping the second row's image returns MenuItem 2,
        // so item numbers start at 1.
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(1).findViewById(R.id.imageMenu1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("MenuItem", 0));

        MenuActivity outside = start(MenuActivity.class, in);
        // A tap on the outer layout cancels with no MenuItem extra.
        outside.findViewById(R.id.RelativeLayout03).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(outside).getResultCode());
        assertFalse(shadowOf(outside).getResultIntent().hasExtra("MenuItem"));
    }

    @Test
    public void menuWithoutFlagsOrPicturesShowsEveryTextEnabled() {
        // With only MenuText given, every item shows and answers a tap.
        MenuActivity activity = start(MenuActivity.class, new Intent().putExtra("MenuText", new String[] {"One", "Two"}));
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(1).findViewById(R.id.imageMenu1).performClick();
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("MenuItem", 0));

        // With pictures but no texts, the screen finishes at once.
        assertTrue(start(MenuActivity.class, new Intent().putExtra("MenuRsc", new int[] {R.drawable.pass})).isFinishing());
    }
}
