/*
 * Deactivates the license in the background by starting a DeactivateThread and polling the
 * activity's checkPending flag. The constructor clears that flag, and the thread sets it when it
 * finishes. If deactivation is reported as successful, handleKicked is called with the success
 * text; on failure or timeout an error message is queued on the activity.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import com.pelsavik.android.vmlite.R;

public final class DeactivateLicenseTask extends ProgressTask {

    public DeactivateLicenseTask(LicenseActivity activity, Context context) {
        super(context, null);
        this.activity = activity;
        // This must be cleared before the thread starts, or a stale true would end the wait at
        // once.
        this.activity.checkPending = false;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        Log.d("w", "DeactivateLicenseProgress start...");
        // A one-element array lets the worker thread hand its boolean result back to this method.
        final boolean[] result = {false};
        (new DeactivateThread(this, result)).start();
        // wait for the deactivation thread, about 15 seconds at most
        for (int i = 0; !activity.checkPending; i++) {
            try { Thread.sleep(100L); }
            catch (Exception e) {}
            // The loop gives up after the sleep at i == 150, which is 151 sleeps; on timeout
            // checkPending stays false, so the failure branch runs.
            if (i == 150) break;
        }
        StringBuilder message;
        // Both checks are needed, because checkPending only says the thread finished, not that
        // deactivation succeeded.
        if (activity.checkPending && result[0]) {
            message = (new StringBuilder()).append(activity.getString(R.string.unregister_success)).append("\n\n").append(activity.getString(R.string.app_will_exit_now));
            LicenseActivity.handleKicked(activity, message.toString());
        }
        else {
            message = (new StringBuilder()).append(activity.getString(R.string.error_occurred_unregister)).append("\n\n").append("Please try again and contact Examplesoft if issues persists");
            activity.enqueueResultMessage(message.toString());
        }
        return null;
    }

    public final LicenseActivity activity;
}
