/*
 * Routes a CompoundButton check change to one of three handlers by kind. Kind 0 stores the state
 * on a MessageActivity, kind 1 works out again whether a DataLoggerFragment's log button may be
 * enabled, and any other kind writes the state to the static SettingsFragment.sVisible.
 */
package app.device;

import android.view.View;
import android.widget.CompoundButton;

import app.datalog.DataLoggerFragment;
import app.datalog.SettingsFragment;

import com.pelsavik.android.mcmlibs.MessageActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                ((MessageActivity) target).optionChecked = isChecked;
                return;
            case 1:
                View button;
                boolean enabled;
                // The log button is enabled only when a file is set and at least one of the VM and
                // GPS data boxes is checked; e.g. GPS checked with no file leaves it disabled.
                // isChecked is not used here, because both boxes are read directly and the result
                // is the same whichever box fired.
                if (!((DataLoggerFragment)this.target).vmDataCheck.isChecked() && !((DataLoggerFragment)this.target).gpsDataCheck.isChecked() || !((DataLoggerFragment)this.target).fileSet) {
                    button = ((DataLoggerFragment)this.target).logButton;
                    enabled = false;
                } else {
                    button = ((DataLoggerFragment)this.target).logButton;
                    enabled = true;
                }

                button.setEnabled(enabled);
                return;
            default:
                SettingsFragment.sVisible = isChecked;
        }
    }

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

}
