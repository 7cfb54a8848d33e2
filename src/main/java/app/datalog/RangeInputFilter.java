package app.datalog;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts typed input only if the text it would leave, with the new characters in place of the
 * replaced range, parses to an int in 0..20.
 */
public final class RangeInputFilter implements InputFilter
{
    // constructor/initializer
    public RangeInputFilter()
    {
    }

    // member methods
    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend)
    {
        try
        {
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (inRange(input)) return null;
        }
        catch (NumberFormatException nfe) { }

        // Returning "" discards the typed characters, while null keeps them. For example, typing
        // "5" after "2" gives 25, which is rejected.
        return "";
    }

    // accepts values from 0 to 20
    private static boolean inRange(int c)
    {
        return (c >= 0 && c <= 20);
    }
}
