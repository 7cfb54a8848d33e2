/*
 * One instance serves both timing fields of a SettingsFragment. On focus gain it remembers the
 * field's integer. On focus loss it clamps the typed value to 200..60000 through clampMs, writes
 * it back and saves both timings. If the text is blank or not a number, it restores the remembered
 * value instead.
 */
package app.datalog;

import android.view.View;
import android.widget.EditText;

public final class EditFocusListener implements View.OnFocusChangeListener
{
    // data members
    public final SettingsFragment fragment;
    /**
     * Shared across both fields; if the focused text isn't a number it keeps its prior value,
     * which starts at 100.
     */
    public int lastValue;

    // constructor/initializer
    public EditFocusListener(SettingsFragment fragment)
    {
        this.fragment = fragment;
        this.lastValue = 100;
    }

    // member methods
    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        EditText me = (EditText)v;

        if (!hasFocus)
        {
            String value = me.getText().toString();
            boolean ok = (value != null) && !value.trim().equals("");
            if (ok)
            {
                try
                {
                    int ms = Integer.parseInt(value);
                    ms = SettingsFragment.clampMs(fragment, ms);
                    me.setText(Integer.toString(ms));
                    SettingsFragment.saveTimings(fragment);
                }
                catch (Exception error) {ok = false;}
            }
            if (ok); // do nothing
            else me.setText(Integer.toString(lastValue));
        }
        else
        {
            try {lastValue = Integer.parseInt(me.getText().toString());}
            catch (Exception error) {}
        }
    }
}
