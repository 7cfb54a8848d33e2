/*
 * Runs one of several jobs chosen by kind, and casts target and arg to the types that job needs.
 * Kinds 1 and 2 change lifecycle-callback state, and kinds 12 to 14 report licence and update
 * results for a LicenseActivity. Any other kind shows the splash error prompt. The two
 * constructors differ only in argument order.
 */
package androidx.appcompat.widget;

import android.app.Application;
import android.widget.Toast;

import com.pelsavik.android.vmlite.SplashActivity;

import app.data.AppUtils;
import app.device.DatabaseQueryTask;
import app.device.LicenseActivity;
import app.device2.DeviceInfoResult;
import androidx.core.app.LifecycleCheckCallbacks;

/**
 * R8-merged runnables, picked by kind.
 */
public final class j_2 implements Runnable {
    public final Object target;
    public final Object arg;
    public final int kind;

    public j_2(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    public j_2(Object target, Object arg, int kind) {
        this(target, kind, arg);
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((LifecycleCheckCallbacks) target).currentlyRecreatingToken = arg;
                return;
            case 2:
                ((Application) target).unregisterActivityLifecycleCallbacks((LifecycleCheckCallbacks) arg);
                return;
            case 12: {
                // The licence was revoked: say so and close the app.
                LicenseActivity host = (LicenseActivity) target;
                Toast.makeText(host.hostActivity, (String) arg, Toast.LENGTH_LONG).show();
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                host.currentActivity.finishAffinity();
                return;
            }
            case 13: {
                // Here target is the query task, and the LicenseActivity is read from that task's
                // own target field.
                LicenseActivity host = (LicenseActivity) ((DatabaseQueryTask) target).target;
                // Because arg.toString() is called, a null arg throws NullPointerException.
                Toast.makeText(host.hostActivity, arg.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            case 14:
                ((LicenseActivity) target).onUpdateAvailable(((DeviceInfoResult) arg).deviceType);
                return;
            default: {
                // Splash error: show it with the activation-key prompt.
                SplashActivity activity = (SplashActivity) target;
                activity.progressBar.setVisibility(android.view.View.INVISIBLE);
                // With no stored key, the prompt is prefilled with an empty string instead of
                // null.
                String key = activity.activationKey != null ? activity.activationKey : "";
                // The final true sets the Scan extra, so the prompt offers barcode scanning.
                activity.permissionLauncher.launch(AppUtils.createPromptIntent(activity, arg + "\nEnter your Activation Key.", key, activity.getString(com.pelsavik.android.vmlite.R.string.ok), activity.getString(com.pelsavik.android.vmlite.R.string.cancel), true));
            }
        }
    }
}
