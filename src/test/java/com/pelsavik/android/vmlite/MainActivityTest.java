/*
 * Robolectric tests of the main screen on its own: its layout at launch, the splash relaunch when
 * the activation extras are missing, the trial and activation notices, the Disconnect, Rel/Del,
 * Exit and Send menu items, and the Bluetooth permission rationale. resetProcess sets firstRun
 * true and calls TestHost.prepare with no permissions before each test. The start-up notices are
 * therefore live, and the rationale test grants the permissions it is asked for itself. Tests that
 * open the activity again set firstRun true between openings.
 */
package com.pelsavik.android.vmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pelsavik.android.mcmlibs.MessageActivity;
import com.pelsavik.android.mcmlibs.SelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

import app.device.LicenseActivity;
import app.device2.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void resetProcess() {
        LicenseActivity.firstRun = true;
        TestHost.prepare();
    }

    @Test
    public void opensWithToolbarReadingsAndThreeTabs() {
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(90, false));
        assertNotNull(activity.getActionBar());
        assertEquals("© " + Calendar.getInstance().get(Calendar.YEAR) + " VM Lite", ((TextView) activity.findViewById(R.id.lblCopyright)).getText().toString());
        assertEquals(activity.getString(R.string.not_connected), ((TextView) activity.findViewById(R.id.txtDeviceID)).getText().toString());
        assertEquals(activity.getString(R.string.voltageColon), activity.voltageOnLabel.getText().toString());
        assertEquals(View.GONE, activity.voltageOffText.getVisibility());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertNotNull(activity.findViewById(R.id.btnVoltMeter));
        assertNotNull(activity.findViewById(R.id.btnLogData));
        // Tab 2 holds the waveform page, whose record button is shown once the tab is selected.
        tabs.getTabAt(2).select();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.btnRecord).isShown());
        // Back on the main screen does not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutActivationKeyRelaunchesTheApp() {
        // A bare intent without the extras from TestHost.mainIntent makes the main screen start
        // SplashActivity.
        MainActivity activity = TestHost.openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void trialNoticeIsQueuedUntilOptedOut() {
        // A trial with 5 days left queues the trial notice with an opt-out option.
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(5, true));
        ShadowActivity.IntentForResult notice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MessageActivity.class.getName(), notice.intent.getComponent().getClassName());
        assertTrue(notice.intent.getStringExtra("Message").startsWith("Your trial will expire in 5 days."));
        assertTrue(notice.intent.getBooleanExtra("ShowOption", false));
        shadowOf(activity).receiveResult(notice.intent, Activity.RESULT_OK,
                new Intent().putExtra("Action", true).putExtra("ShowOption", true).putExtra("OptionChecked", true));

        LicenseActivity.firstRun = true;
        MainActivity again = TestHost.openMain(TestHost.mainIntent(5, true));
        // After the opt-out, the same trial opening starts no notice.
        assertNull(shadowOf(again).getNextStartedActivityForResult());

        LicenseActivity.firstRun = true;
        // An ActivationResult extra is shown as its own message, and nothing further is queued
        // after it.
        MainActivity supported = TestHost.openMain(TestHost.mainIntent(90, false).putExtra("ActivationResult", "Activated"));
        ShadowActivity.IntentForResult result = shadowOf(supported).getNextStartedActivityForResult();
        assertEquals("Activated", result.intent.getStringExtra("Message"));
        assertNull(shadowOf(supported).getNextStartedActivityForResult());
    }

    @Test
    public void menuDisconnectAndExit() {
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(90, false));
        shadowOf(activity).clickMenuItem(R.id.menu_Disconnect);
        // With no device connected, Disconnect only shows a message, started as a plain activity.
        assertEquals(activity.getString(R.string.no_device_connected), shadowOf(activity).getNextStartedActivity().getStringExtra("Message"));

        shadowOf(activity).clickMenuItem(R.id.menu_RelDel);
        // Rel/Del with no device starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.menu_Exit);
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.getString(R.string.sure_exit), confirm.intent.getStringExtra("Message"));
        // Answering the exit confirmation with Action false keeps the activity open; Action true
        // finishes it.
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent().putExtra("Action", false));
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.menu_Exit);
        confirm = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendOffersExistingLoggedFiles() throws Exception {
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(90, false));
        shadowOf(activity).clickMenuItem(R.id.menu_Send);
        // With no manifest yet, Send reports that no files were found.
        assertEquals(activity.getString(R.string.noFilesFound), shadowOf(activity).getNextStartedActivity().getStringExtra("Message"));

        // The manifest names two files but only site1.csv exists, so the choice list offers one
        // entry and the missing name is left out.
        write(AppConstants.buildFilePath("vmlite", "dataFileManifest", ".txt"), "site1\ngone\n");
        write(AppConstants.buildFilePath("vmlite", "site1", ".csv"), "Time\n");
        shadowOf(activity).clickMenuItem(R.id.menu_Send);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getStringArrayExtra("Choices").length);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("Selections", new String[] {"site1"}));
        // The pick leads to a chooser wrapping ACTION_SEND, whose stream is a content URI from the
        // app's provider for site1.csv.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.pelsavik.android.vmlite.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("site1.csv"));
    }

    /**
     * Overwrites the file at the path; try-with-resources closes the writer even when writing
     * fails.
     */
    static void write(String path, String text) throws Exception {
        try (FileWriter writer = new FileWriter(new File(path))) {
            writer.write(text);
        }
    }

    @Test
    public void bluetoothRationaleIsExplainedBeforeAsking() {
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(90, false));
        // With a rationale due for BLUETOOTH_CONNECT, the volt-meter button first shows an
        // explanation prompt.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.BLUETOOTH_CONNECT", true);
        activity.findViewById(R.id.btnVoltMeter).performClick();
        ShadowActivity.IntentForResult why = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(why.intent.getStringExtra("Message").startsWith("These permissions are required for Bluetooth"));
        shadowOf(activity).receiveResult(why.intent, Activity.RESULT_OK, new Intent().putExtra("Action", false));
        // Declining the explanation leaves no permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.findViewById(R.id.btnVoltMeter).performClick();
        why = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(why.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.BLUETOOTH_CONNECT", asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Both results are 0, PackageManager.PERMISSION_GRANTED, so once permission is granted the
        // main screen goes on to start the scan screen.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[] {0, 0});
        assertEquals(com.pelsavik.android.mcmlibs.DeviceScanActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
