/*
 * Runs one of eight device jobs chosen by kind, all working on static state in DeviceAdapter or
 * GpsSyncTracker. Kind 0 pauses readings, sends a fixed command frame to whichever connection is
 * active, then restarts readings; the frame ends in a two-byte mode code, or is a different fixed
 * frame when the mode is outside 0 to 10. Kinds 1, 2, 4 and 5 report start or connection results
 * to MainActivity, and 4 and 5 first mark the adapter started. Kind 3 asks the volt tab connection
 * for GPS status, and kind 6 and any other kind wait 250 ms before clearing the device or sync
 * thread started flag.
 */
package app.device;

import app.device2.GpsSyncTracker;
import app.gps.GpsController;
import app.gps.VoltageParser;

import com.pelsavik.android.vmlite.MainActivity;

public final class CommandRunnable implements Runnable {

    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Uses the Vader connection when the adapter reports a Vader device and the volt
                // tab connection otherwise; the frame goes only to the chosen one.
                GpsController connection = DeviceAdapter.isVader() ? DeviceAdapter.vaderConnection : DeviceAdapter.voltTabConnection;
                // Readings stop before the frame and restart after it, with a 50 ms pause on each
                // side; an interrupted sleep just shortens that pause.
                DeviceAdapter.stopReadings();
                try {
                    Thread.sleep(50L);
                } catch (Exception ignored) {
                }
                int selectedMode = DeviceAdapter.getMode();
                // Modes 0 to 10 get the mode-specific 12-byte frame; any other value, including
                // negatives, sends the 13-byte frame instead.
                if (selectedMode >= 0 && selectedMode <= 10) {
                    boolean ready = DeviceAdapter.ready;
                    byte marker = VoltageParser.DELIMITER_BYTE;
                    // Two-byte mode code; the table differs depending on the ready flag
                    byte[] modeCode = new byte[2];
                    if (selectedMode >= 0 && selectedMode <= 10) {
                        // Example: mode 3 gives {48, 55} when ready and {49, 50} when not; modes
                        // 8, 9 and 10 use the same code either way.
                        switch (selectedMode) {
                            case 0:
                                modeCode[0] = 48;
                                modeCode[1] = (byte) (ready ? 51 : 69);
                                break;
                            case 1:
                                modeCode[0] = 48;
                                modeCode[1] = (byte) (ready ? 50 : 68);
                                break;
                            case 2:
                                modeCode[0] = 48;
                                modeCode[1] = (byte) (ready ? 49 : 67);
                                break;
                            case 3:
                                if (ready) {
                                    modeCode[0] = 48;
                                    modeCode[1] = 55;
                                    break;
                                }
                                modeCode[0] = 49;
                                modeCode[1] = 50;
                                break;
                            case 4:
                                if (ready) {
                                    modeCode[0] = 48;
                                    modeCode[1] = 53;
                                    break;
                                }
                                modeCode[0] = 49;
                                modeCode[1] = 48;
                                break;
                            case 5:
                                modeCode[0] = 48;
                                modeCode[1] = (byte) (ready ? 48 : 66);
                                break;
                            case 6:
                                if (ready) {
                                    modeCode[0] = 48;
                                    modeCode[1] = 54;
                                    break;
                                }
                                modeCode[0] = 49;
                                modeCode[1] = 49;
                                break;
                            case 7:
                                modeCode[0] = 48;
                                modeCode[1] = (byte) (ready ? 52 : 70);
                                break;
                            case 8:
                                modeCode[0] = 48;
                                modeCode[1] = 57;
                                break;
                            case 9:
                                modeCode[0] = 48;
                                modeCode[1] = 56;
                                break;
                            case 10:
                                modeCode[0] = 48;
                                modeCode[1] = 65;
                                break;
                            default:
                                break;
                        }
                    }
                    // The first ten bytes are fixed and the last two come from the mode table
                    // above.
                    connection.sendFrame(new byte[]{64, 65, 68, 67, 44, 90, 69, 82, 79, 44, modeCode[0], modeCode[1]}, false);
                } else {
                    connection.sendFrame(new byte[]{64, 65, 68, 67, 44, 90, 69, 82, 79, 44, 67, 76, 82}, false);
                }
                try {
                    Thread.sleep(50L);
                } catch (Exception ignored2) {
                }
                DeviceAdapter.startReadings(false);
                return;
            case 1:
                ((MainActivity) DeviceAdapter.activity).onStartReadingsResult(DeviceAdapter.connectedType, true);
                return;
            case 2:
                ((MainActivity) DeviceAdapter.activity).onStartReadingsResult(DeviceAdapter.connectedType, false);
                return;
            case 3:
                DeviceAdapter.voltTabConnection.queryGpsStatus();
                return;
            case 4:
                // started is set before the callback, so it is already true while MainActivity
                // handles the result.
                DeviceAdapter.started = true;
                ((MainActivity) DeviceAdapter.activity).onConnectionResult(DeviceAdapter.connectedType, true);
                return;
            case 5:
                DeviceAdapter.started = true;
                ((MainActivity) DeviceAdapter.activity).onConnectionResult(DeviceAdapter.connectedType, false);
                return;
            case 6: {
                String[] names = GpsSyncTracker.EMPTY;
                try {
                    // The flag is cleared only after a 250 ms wait; an interrupted wait clears it
                    // early.
                    Thread.sleep(250L);
                } catch (Exception exDeviceThreadSleep) {
                }
                GpsSyncTracker.deviceThreadStarted = false;
                return;
            }
            default: {
                String[] names = GpsSyncTracker.EMPTY;
                try {
                    Thread.sleep(250L);
                } catch (Exception exSyncThreadSleep) {
                }
                GpsSyncTracker.syncThreadStarted = false;
            }
        }
    }

    public CommandRunnable(int kind) {
        this.kind = kind;
    }

}
