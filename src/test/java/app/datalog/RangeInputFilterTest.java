/*
 * Checks RangeInputFilter in two ways: on a Robolectric EditText, where each appended character
 * passes through the filter, and by calling filter directly with a source, its span and the
 * destination text. A null return lets the input through as typed, and an empty string drops it.
 */
package app.datalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;
import android.widget.EditText;
import android.text.InputFilter;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {
    @Test
    public void keepsTypedWaveLengthWithinZeroToTwenty() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[] { new RangeInputFilter() });
        // Appending "2" then "0" gives 20, the top of the range. A further "5" would make 205, so
        // it is refused and the text stays "20".
        edit.append("2");
        edit.append("0");
        assertEquals("20", edit.getText().toString());
        edit.append("5");
        assertEquals("20", edit.getText().toString());
    }

    @Test
    public void dropsNonNumbersAndKeepsNumbersInRange() {
        RangeInputFilter filter = new RangeInputFilter();
        assertEquals("", filter.filter("x", 0, 1, new SpannedString("1"), 1, 1));
        assertEquals("", filter.filter("-", 0, 1, new SpannedString(""), 0, 0));
        assertNull(filter.filter("7", 0, 1, new SpannedString("1"), 1, 1));
        assertNull(filter.filter("0", 0, 1, new SpannedString(""), 0, 0));
    }
}
