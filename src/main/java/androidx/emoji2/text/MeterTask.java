/*
 * Runs one connection job for the meter layer, chosen by kind, against DeviceAdapter's static
 * fields. Kinds 1 and 9 close and open the VoltTab link. Kind 2 and the default disconnect the
 * VADER and IBTVM links. Kinds 4 to 7 start readings or GPS on the link that fits the connected
 * type. Kind 3 reruns the data and location locks, and kind 8 shows connection progress. Kinds 1,
 * 2 and 5 sleep, blocking the calling thread for up to two seconds.
 */
package androidx.emoji2.text;

import com.pelsavik.android.vmlite.MainActivity;

import app.device.ActionProgressTask;
import app.device.DeviceAdapter;
import app.device.LicenseActivity;
import app.gps.GpsController;
import app.gps.VoltTabHandler;

/**
 * The meter layer's worker tasks, picked by kind; each works on DeviceAdapter's state.
 */
public final class MeterTask implements Runnable {
    public final int kind;

    public MeterTask(int kind) {
        this.kind = kind;
    }

    private static GpsController dollarLink() {
        // Returns the VADER connection when the connected type is VADER, otherwise the VoltTab
        // connection. Either may be null.
        return DeviceAdapter.isVader() ? DeviceAdapter.vaderConnection : DeviceAdapter.voltTabConnection;
    }

    private static void pause(long millis) {
        try {
            // An interrupt only cuts the pause short. The interrupt flag is not restored, and the
            // job carries on.
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // Close the VoltTab: streaming off, keep-alive off, port closed. The pause lets the
                // queued stop command go out before the port closes.
                GpsController link = DeviceAdapter.voltTabConnection;
                if (link != null) {
                    link.stopReadings();
                    if (DeviceAdapter.voltTabHandler != null) DeviceAdapter.voltTabHandler.reset();
                    pause(500L);
                    link.stop();
                    // connected is cleared only after stop, so the flag stays true until the port
                    // is closed.
                    link.connected = false;
                }
                return;
            }
            case 2:
                // The stop command was sent just before; it goes out before the link closes.
                pause(500L);
                DeviceAdapter.vaderConnection.disconnect();
                // onDisconnected is told which device type went away.
                DeviceAdapter.onDisconnected("VADER");
                return;
            case 3:
                // The data lock runs before the location lock.
                DeviceAdapter.dataLock.runWithRetries();
                DeviceAdapter.locationLock.runWithRetries();
                return;
            case 4:
                DeviceAdapter.ibtvmConnection.stopReadings();
                // Readings are stopped before they are started again, which restarts the IBTVM
                // stream.
                DeviceAdapter.ibtvmConnection.startReadings();
                return;
            case 5:
                // No reading within two seconds: start the readings again.
                pause(2000L);
                // Skipped if a reading arrived during the wait or the device is no longer
                // connected.
                if (!DeviceAdapter.readingsStarted && DeviceAdapter.isConnected()) DeviceAdapter.startReadings(true);
                return;
            case 6:
                if (DeviceAdapter.isIbtvm()) DeviceAdapter.ibtvmConnection.startReadings();
                else if (dollarLink() != null) dollarLink().startReadings();
                return;
            case 7:
                if (DeviceAdapter.isIbtvm()) DeviceAdapter.ibtvmConnection.startGps();
                else if (dollarLink() != null) dollarLink().startGps();
                return;
            case 8:
                // The cast requires DeviceAdapter.activity to be a LicenseActivity.
                new ActionProgressTask((LicenseActivity) DeviceAdapter.activity, "Connecting to VoltTab").execute();
                return;
            case 9: {
                // Open the VoltTab, keep it alive, and wait for its identity ($UNIT).
                GpsController link = new GpsController();
                DeviceAdapter.voltTabConnection = link;
                link.start();
                // If the port did not open, the pins are powered off, started is set, and
                // MainActivity is told the VoltTab failed. No handler or link state is set up.
                if (!link.opened) {
                    DeviceAdapter.powerOffPins();
                    DeviceAdapter.started = true;
                    ((MainActivity) DeviceAdapter.activity).onConnectionResult("VoltTab", false);
                    return;
                }
                link.connected = true;
                DeviceAdapter.connectedType = "VoltTab";
                // The battery flags are reset, so this connection's first report is treated as
                // first and the low and critical warnings can fire again.
                DeviceAdapter.firstBatteryReport = true;
                DeviceAdapter.criticalBatteryWarned = false;
                DeviceAdapter.lowBatteryWarned = false;
                VoltTabHandler handler = new VoltTabHandler(link);
                DeviceAdapter.voltTabHandler = handler;
                // The handler is stored and starts polling before the link state is initialised.
                handler.startPolling();
                link.initializeState();
                DeviceAdapter.voltTabLock.runWithRetries();
                return;
            }
            default:
                // Every kind not listed above, including 0 and anything above 9, disconnects the
                // IBTVM.
                DeviceAdapter.ibtvmConnection.disconnectBt();
                DeviceAdapter.onDisconnected("IBTVM");
        }
    }
}
