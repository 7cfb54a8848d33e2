/*
 * Runnable that carries one of three deferred actions, chosen by the type field: reporting the
 * outcome of a device connection attempt, reporting a dropped connection, or continuing a
 * swipe-dismiss settle animation. The untyped target and message fields are reinterpreted for each
 * type, so the caller must pair them correctly. Types 0 and 1 expect a LicenseActivity with a
 * device type name, and any other type expects a SwipeDismissBehavior with its View. The failure
 * dialogs built here put 12, 13 or 0 in the Subject extra, depending on the device type.
 */
package app.device;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import app.data.AppUtils;
import app.device2.ButtonLabels;
import app.datalog.RangeController;

public final class ConnectionNotifier implements Runnable {
    /**
     * Selects the branch in run: 0 for a connect result, 1 for a lost connection, and any other
     * value for a drag-settle step.
     */
    public final int type;
    public final Object target;
    public final boolean success;
    /**
     * For types 0 and 1 this is a device type name string; for the default branch it is the View
     * being settled.
     */
    public final Object message;

    /**
     * Always builds a connection-lost notice (type 1); here success selects a dialog rather than a
     * short toast.
     */
    public ConnectionNotifier(MainActivity activity, boolean success, String message) {
        this.type = 1;
        this.target = activity;
        this.success = success;
        this.message = message;
    }

    public ConnectionNotifier(Object target, Object message, boolean success, int type) {
        this.type = type;
        this.target = target;
        this.message = message;
        this.success = success;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // A null message means no device type was reported, and type 0 then does nothing
                // at all.
                String result = (String)message;
                if (result != null) {
                    if (success) {
                        LicenseActivity licenseActivity = (LicenseActivity)target;
                        licenseActivity.resultPending = false;
                        licenseActivity.onUpdateAvailable(result);
                        RangeController rangeController = ((MainActivity) target).viewModel;
                        // The device info refresh runs on its own thread, so it does not hold up
                        // the thread executing this Runnable.
                        new Thread(() -> DeviceAdapter.refreshDeviceInfo()).start();
                        // Only an IBTVM device whose controller is in state 10 is switched to mode
                        // 8 before readings start.
                        if (DeviceAdapter.isIbtvm() && rangeController.state == 10)
                            rangeController.setMode(8);
                        DeviceAdapter.startReadings(true);
                    }
                    else {
                        String contents = ((LicenseActivity)target).getString(R.string.vmConnectFailed);
                        final String type = (String)message;
                        int deviceErrorType = 0;
                        // IBTVM and VADER get the power-on hint and subject 12, and volt-tab types
                        // get the connect hint and subject 13; any other type keeps the bare
                        // failure text and subject 0.
                        if ("IBTVM".equals(type) || "VADER".equals((String)message)) {
                            contents += "\n\n" + ((LicenseActivity) target).getString(R.string.pleaseDeviceOn);
                            deviceErrorType = 12;
                        }
                        else if (DeviceAdapter.isVoltTabType((String)message)) {
                            contents += "\n\n" + ((LicenseActivity) target).getString(R.string.pleaseDeviceConnected);
                            deviceErrorType = 13;
                        }
                        Intent intent = AppUtils.createDialogIntent(((LicenseActivity)target).hostActivity, contents, ButtonLabels.okLabel, ButtonLabels.cancelLabel);
                        intent.putExtra("Subject", deviceErrorType);
                        ((LicenseActivity)target).locationLauncher.launch(intent);
                    }
                }
                break;
            }
            case 1: {
                ((LicenseActivity)target).onUpdateAvailable(null);
                if (success) {
                    String contents = ((LicenseActivity)target).getString(R.string.vmConnectLost) + "\n\n";
                    final String type = (String)message;
                    int deviceErrorType = 0;
                    if ("IBTVM".equals(type) || "VADER".equals((String)message)) {
                        contents += ((LicenseActivity) target).getString(R.string.pleaseDeviceOn);
                        deviceErrorType = 12;
                    }
                    else if (DeviceAdapter.isVoltTabType((String)message)) {
                        contents += ((LicenseActivity) target).getString(R.string.pleaseDeviceConnected);
                        deviceErrorType = 13;
                    }
                    Intent intent = AppUtils.createDialogIntent(((LicenseActivity)target).hostActivity, contents, ButtonLabels.okLabel, ButtonLabels.cancelLabel);
                    intent.putExtra("Subject", deviceErrorType);
                    ((LicenseActivity)target).locationLauncher.launch(intent);
                }
                else Toast.makeText(((LicenseActivity)target).hostActivity, ((LicenseActivity)target).getString(R.string.close_connection_to, (String)message), Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                // continueSettling returns true while the drag helper still has motion to apply,
                // so this Runnable reposts itself each frame until settling ends or there is no
                // helper.
                SwipeDismissBehavior behavior = (SwipeDismissBehavior)target;
                androidx.customview.widget.ViewDragHelper dragHelper = behavior.viewDragHelper;
                // keep settling the dragged view on the next animation frame
                if (dragHelper != null && dragHelper.continueSettling()) {
                    View view = (View)message;
                    androidx.core.view.ViewCompat.postOnAnimation(view, this);
                }
            }
        }
    }
}
