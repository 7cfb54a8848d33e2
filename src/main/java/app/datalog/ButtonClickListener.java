/*
 * Routes clicks from several settings controls through one handler, choosing the branch by an
 * integer code fixed at construction. Code 0 drops any current meter connection, starts a
 * Bluetooth permission check with a deferred action, and two seconds later re-enables its button
 * and shows the device screen. Code 1 counts taps and sets the fragment's ready flag, which
 * LongClickListener reads before it acts. Any other code sets a purpose number on the activity and
 * then opens its selection screen with a list and a preselected entry.
 */
package app.datalog;

import android.view.View;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import java.util.Timer;

import app.device.DeviceAdapter;
import app.device.DelayedAction;
import app.device2.MeterConfig;
import app.device2.PermissionRequester;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 3 have their own branches; any other value, including negatives, falls to the
     * default branch that picks a frequency.
     */
    public final int type;
    public final SettingsFragment fragment;

    @Override
    public final void onClick(View view)
    {
        switch (type)
        {
            case 0:
            {
                // The button stays disabled until the delayed task below re-enables it 2000 ms
                // later, so taps during that window do nothing.
                fragment.voltMeterButton.setEnabled(false);
                if (DeviceAdapter.isConnected()) DeviceAdapter.disconnect();
                final MainActivity activity = fragment.activity;
                final PermissionRequester requester = activity.bluetoothPermission;
                // The callback and rationale are stored on the shared requester before
                // checkAndRequest runs, so the check uses them.
                requester.onGranted = new DelayedAction(activity, 0);
                requester.rationale = "These permissions are required for Bluetooth functionality.Please grant these permissions before scanning for devices";
                requester.checkAndRequest();
                // This runs on the UI thread after 2000 ms whether or not the permissions were
                // granted.
                fragment.voltMeterButton.postDelayed(() -> {
                    fragment.voltMeterButton.setEnabled(true);
                    fragment.activity.showDeviceFragment();
                }, 2000);
                break;
            }
            case 1:
                // Only a tap that finds no timer creates one, so a burst of taps schedules a
                // single TimerResetTask, 3000 ms after the first tap.
                if (fragment.refreshTimer == null) {
                    fragment.refreshTimer = new Timer();
                    fragment.refreshTimer.schedule(new TimerResetTask(this), 3000);
                }
                ++fragment.elapsedCount;
                // Example: counts of 1, 2 and 3 leave ready false, and the fourth tap gives 4 > 3,
                // so ready becomes true.
                fragment.ready = fragment.elapsedCount > 3;
                break;
            case 2:
            {
                final MainActivity activity = fragment.activity;
                final String[] readModes = MainActivity.voltageModes;
                // Preselect the current read mode, or the first one if it isn't listed
                int selected = 0;
                for (int i = 0; i < readModes.length; i++)
                    if (readModes[i].equals(activity.voltageMode))
                    {
                        selected = i;
                        break;
                    }
                // Purpose 0 marks a read-mode choice; the other branches use 1 for ranges and 2
                // for frequencies.
                activity.selectionPurpose = 0;
                activity.showSelectionActivity((String) activity.getResources().getText(R.string.readmodes), readModes, readModes[selected]);
                break;
            }
            case 3:
            {
                final MainActivity activity = fragment.activity;
                // VoltTab and Vader meters get the extended range list, and any other device gets
                // the basic one.
                final String[] ranges = (!DeviceAdapter.isVoltTab() && !DeviceAdapter.isVader()) ? MeterConfig.resistanceRanges : MeterConfig.resistanceRangesExtended;
                // getMode() must be a valid index into the same list chosen above, or the array
                // access throws out of onClick.
                final String selected = ((!DeviceAdapter.isVoltTab() && !DeviceAdapter.isVader()) ? MeterConfig.resistanceRanges : MeterConfig.resistanceRangesExtended)[DeviceAdapter.getMode()];
                activity.selectionPurpose = 1;
                activity.showSelectionActivity((String) activity.getResources().getText(R.string.ranges), ranges, selected);
                break;
            }
            default:
            {
                final MainActivity activity = fragment.activity;
                activity.selectionPurpose = 2;
                // Unlike the other branches, the preselected value is the activity's stored
                // frequencyChoice, used as is.
                activity.showSelectionActivity((String) activity.getResources().getText(R.string.acrejections), MainActivity.frequencies, activity.frequencyChoice);
                break;
            }
        }
    }

    public ButtonClickListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
