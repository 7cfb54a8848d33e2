/*
 * Runs one of four UI jobs, chosen by the kind given to the constructor, and casts target to the
 * type that job needs. Kinds 14, 16 and 17 are handled by name. Every other kind falls to the
 * default, which needs a Dispatcher whose own target is a WaveFragment. A target of the wrong type
 * throws ClassCastException when run is called.
 */
package androidx.activity;

import android.content.Intent;
import android.view.View;

import com.pelsavik.android.mcmlibs.BarcodeScanner;
import com.pelsavik.android.mcmlibs.DeviceScanActivity;
import com.pelsavik.android.mcmlibs.PromptActivity;
import com.pelsavik.android.vmlite.R;

import app.core.Dispatcher;
import app.datalog.WaveFragment;
import app.splash.SplashTask;
import usb.ftdi.FtdiDeviceFinder;

/**
 * R8-merged runnables, picked by kind.
 */
public final class d implements Runnable {
    public final int kind;
    public final Object target;

    public d(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14: {
                // An attached VoltTab is offered beside the Bluetooth meters.
                DeviceScanActivity activity = (DeviceScanActivity) target;
                // The list change below is posted with runOnUiThread, because this enumeration may
                // run off the UI thread and the adapter must only be touched on it.
                new FtdiDeviceFinder().enumerateDevices(activity);
                if (FtdiDeviceFinder.ftdiFound) {
                    activity.runOnUiThread(() -> {
                        // The contains check stops a second detection from adding a duplicate
                        // VoltTab entry.
                        if (!activity.discoveredDevices.contains("VoltTab")) {
                            activity.discoveredDevices.add("VoltTab");
                            activity.deviceAdapter.notifyDataSetChanged();
                        }
                    });
                }
                return;
            }
            case 16: {
                PromptActivity activity = (PromptActivity) target;
                // The scan result comes back through the callback registered for scanLauncher on
                // the PromptActivity.
                activity.scanLauncher.launch(new Intent(activity, BarcodeScanner.class));
                return;
            }
            case 17:
                // Retry: the licence step runs again.
                ((SplashTask) target).activity.verifyLicense();
                return;
            default: {
                // A recording was saved: its name becomes the prior file.
                Dispatcher recorder = (Dispatcher) target;
                WaveFragment fragment = (WaveFragment) recorder.target;
                // The label is the localised prefix, one space, then the payload. The payload is
                // formatted with %s, so a null payload shows as the text null.
                fragment.txtPriorFile.setText(String.format("%s %s", fragment.getResources().getString(R.string.prior_filenameColon), recorder.payload));
                fragment.txtPriorFile.setVisibility(View.VISIBLE);
            }
        }
    }
}
