/*
 * Worker thread that calls the license manager's deactivation and stores the boolean outcome in
 * the shared array. It then signals completion to the waiting DeactivateLicenseTask through the
 * activity's checkPending flag.
 */
package app.device;

import app.splash.LicenseManager;

public final class DeactivateThread extends Thread {

    public final DeactivateLicenseTask task;
    public final boolean[] result;

    public DeactivateThread(DeactivateLicenseTask task, boolean[] result) {
        super();
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        final LicenseManager licenseManager = LicenseManager.getInstance();
        // The result is reset first, so an exception leaves it false.
        result[0] = false;
        try {
            result[0] = licenseManager.deactivateLicense();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // This is set after result[0] is written, even when deactivation threw, so the waiting
        // task stops polling and reads a false result.
        task.activity.checkPending = true;
    }
}
