/*
 * Switches the meter to a new mode, sends it to the device adapter, then refreshes the volts
 * label, the range button and any open waveform view.
 */
package app.datalog;

import com.pelsavik.android.mcmlibs.general.MyApplication;
import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import app.core2.UiUpdate;
import app.device.DeviceAdapter;
import app.device.StateViewModel;
import app.device2.MeterConfig;

public final class RangeController extends StateViewModel {
    /**
     * Returns early when the adapter already reports this mode, so selecting the same mode again
     * causes no device update and no UI refresh.
     */
    public final void setMode(int mode) {
        if (DeviceAdapter.getMode() == mode)
            return;

        state = mode;
        String voltage = "";
        DeviceAdapter.updateSettings(mode, -1);

        // set voltage label
        switch (state) {
            // Modes 8 to 10 label AC volts, 0 and 1 millivolts DC, and 2 to 7 volts DC; any other
            // mode leaves the label empty.
            case 8 : case 9 : case 10 :
                voltage = MyApplication.getResourceString(R.string.units_vac);
                break;

            case 0 : case 1 :
                voltage = MyApplication.getResourceString(R.string.units_mvdc);
                break;

            case 2 : case 3 : case 4 :
            case 5 : case 6 : case 7 :
                voltage = MyApplication.getResourceString(R.string.units_vdc);
                break;
        }
        MainActivity activity = MainActivity.instance;
        if (activity != null) {
            activity.runOnUiThread(new UiUpdate(activity, 3, voltage));
            SettingsFragment panel = activity.installWizardPanel;
            String rangeText = "";
            // The extended range table is used on the volt tab or a Vader device; either table is
            // indexed by the mode read back from the adapter.
            if( (! DeviceAdapter.isVoltTab()) && (! DeviceAdapter.isVader()) )
                rangeText = MeterConfig.resistanceRanges[DeviceAdapter.getMode()];
            else
                rangeText = MeterConfig.resistanceRangesExtended[DeviceAdapter.getMode()];
            panel.voltageRangeButton.setText(rangeText);
            WaveFragment waveFragment = WaveFragment.instance;
            if (waveFragment != null)
                waveFragment.setRange(DeviceAdapter.getMode());
        }
    }
}
