/*
 * Runs one of three jobs on a stored name, chosen by kind. Kind 0 resets the volt tab counter and
 * handler and reports the named device disconnected. Kind 1 starts an ActionProgressTask for the
 * name on the current LicenseActivity. Any other kind removes the name's calibration entry and
 * passes the name with true to CalibrationStore.runInBackground.
 */
package app.device;

import app.calibration.CalibrationStore;

import java.util.Objects;

public final class StringRunnable implements Runnable {

    public final int kind;
    public final String name;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    Thread.sleep(10L);
                } catch (Exception e) {
                }

                // Each reset is skipped when that object does not exist yet, so a disconnect
                // before any connection still reaches onDisconnected.
                if (DeviceAdapter.voltTabConnection != null) {
                    DeviceAdapter.voltTabConnection.counter.set(0);
                }

                if (DeviceAdapter.voltTabHandler != null) {
                    DeviceAdapter.voltTabHandler.reset();
                }

                DeviceAdapter.onDisconnected(name);
                return;
            case 1:
                // requireNonNull makes a missing activity fail here with a NullPointerException
                // rather than inside the task.
                new ActionProgressTask(Objects.requireNonNull((LicenseActivity) DeviceAdapter.activity), this.name).execute(new Void[0]);
                return;
            default:
                CalibrationStore.entries.remove(name);
                CalibrationStore.runInBackground(this.name, true);
        }
    }

    public StringRunnable(String name, int kind) {
        this.kind = kind;
        this.name = name;
    }
}
