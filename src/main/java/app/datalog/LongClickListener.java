/*
 * Handles long presses on two settings controls, choosing the branch by an integer code. Both
 * branches act only when the fragment's ready flag, set by tap counting in ButtonClickListener, is
 * true. Code 0 clears the flag for every device, but the default branch clears it only when it
 * opens a selection. Code 0 builds a diagnostic message for VoltTab or Vader meters from
 * calibration, device and range details. The default branch offers the known serial numbers for
 * the current device type in the activity's selection screen, using purpose 5.
 */
package app.datalog;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import app.calibration.CalibrationRecord;
import app.device.DeviceAdapter;
import app.device.LicenseActivity;
import app.device2.AppConstants;
import app.device2.MeterConfig;
import app.data.AppUtils;
import app.gps.VoltageParser;

public final class LongClickListener implements View.OnLongClickListener {
    public final int type;
    public final SettingsFragment fragment;

    @Override
    public final boolean onLongClick(View view) {
        switch (type)
        {
            // This branch always returns false, leaving the long press unconsumed even when a
            // message is shown.
            case 0:
                try
                {
                    if (fragment.ready)
                    {
                        if (DeviceAdapter.isVoltTab() || DeviceAdapter.isVader())
                        {
                            StringBuilder sb = new StringBuilder();
                            try
                            {
                                // A missing calibration date is caught and replaced by the text No
                                // Date.
                                sb.append(CalibrationRecord.getInstance().calibratedAt.toString());
                            }
                            catch (Exception e)
                            {
                                sb.append("No Date");
                            }
                            sb.append("\nSerial: ");
                            try
                            {
                                // If the cast or lookup fails, the serial is left out and the
                                // message goes on.
                                sb.append(((LicenseActivity) fragment.activity).deviceInfo.serial);
                            }
                            catch (Exception ignored)
                            {}
                            try
                            {
                                // Lines containing Serial are skipped because the serial was
                                // already added above.
                                for (String s : ((LicenseActivity) fragment.activity).deviceInfo.getInfoLines())
                                    if (!s.contains("Serial"))
                                        sb.append("\n").append(s);
                            }
                            catch (Exception ignored)
                            {}

                            try
                            {
                                // The extended range list is always used here, since this branch
                                // runs only for VoltTab or Vader, the same choice
                                // ButtonClickListener makes.
                                sb.append("\nRange: ").append(MeterConfig.resistanceRangesExtended[DeviceAdapter.getMode()]);
                            }catch (Exception ignored){}

                            try
                            {
                                for (int i = 0; i < VoltageParser.co.length; ++i)
                                    sb.append(String.format("", i, VoltageParser.co[i]));
                                sb.append(String.format("", VoltageParser.vrValues[0], VoltageParser.vrValues[1]));
                            }
                            catch (Exception ignored){sb.append("Could not get factors");}
                            AppUtils.showMessage(fragment.requireContext(), fragment.requireActivity(), sb.toString());
                        }

                        fragment.ready = false;
                    }
                } catch (Exception e) {Log.d("squirrel", "Exception: " + e.getMessage());}
                return false;
            default:
                boolean handled = true;
                try
                {
                    // Returns false without acting when the device type does not match or ready is
                    // false.
                    if ((DeviceAdapter.isVoltTab() || DeviceAdapter.isVader()) && fragment.ready)
                    {
                        HashSet<String> serialNumbers = AppConstants.getKnownSerials();
                        ArrayList<String> serials = new ArrayList<>();

                        if (serialNumbers != null)
                        {
                            // VoltTab shows serials without VADER and Vader shows only those with
                            // it; a null set yields just the manual entry.
                            if (DeviceAdapter.isVoltTab())
                            {
                                for (String s : serialNumbers)
                                    if (!s.contains("VADER"))
                                        serials.add(s);
                            }
                            else
                            {
                                for (String s : serialNumbers)
                                    if (s.contains("VADER"))
                                        serials.add(s);
                            }
                        }

                        // Added last, so the array always has at least one entry and index 0
                        // exists. With no known serials, this entry is preselected.
                        serials.add("Enter Manually");

                        final String[] serialsArray = serials.toArray(new String[0]);
                        fragment.activity.selectionPurpose = 5;
                        fragment.activity.showSelectionActivity("Reset Serial Number?", serialsArray, serialsArray[0]);
                        fragment.ready = false;
                    }
                    else
                        handled = false;
                }catch (Exception ignored){}
                return handled;
        }
    }

    public LongClickListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
