/*
 * Opens a connection to the device address stored in DeviceAdapter and reports the outcome to
 * MainActivity. The wifi flag picks either the Vader connection, which drops a link to another
 * address and connects to the new one, or the Bluetooth receiver, which keeps an existing link to
 * the same address and otherwise disconnects and connects again. On success it resets the battery
 * report and warning flags, records the address as the connected type, derives the serial from the
 * device name, runs a follow-up step for that transport and saves label and detail as a
 * preference.
 */
package app.device;

import android.util.Log;

import app.gps.GpsController;
import app.gps.VoltageParser;
import app.prefs.PrefKeys;
import app.vader.VaderConnection;

import com.pelsavik.android.vmlite.MainActivity;

import gps.ibtvm.BtGpsReceiver;

public final class ConnectRunnable implements Runnable {

    public final boolean wifi;
    public final String address;
    public final String label;
    public final String detail;

    @Override
    public final void run() {
        try {
            Thread.sleep(10L);
        } catch (Exception ignored) {
        }

        // Boxed Boolean; every path below assigns it before the success check.
        Boolean success;
        if (wifi) {
            VaderConnection connection = DeviceAdapter.vaderConnection;
            String target = DeviceAdapter.deviceAddress;
            // The address check, the address change and the connect all run under the connection's
            // monitor as one step.
            synchronized (connection) {
                // A live link is dropped only when it points at a different address; with the same
                // address it goes straight to connect.
                if (connection.connected && !connection.address.equals(target)) {
                    connection.disconnect();
                }
                connection.address = target;
                success = connection.connect();
            }
        } else {
            BtGpsReceiver connection = DeviceAdapter.ibtvmConnection;
            String target = DeviceAdapter.deviceAddress;
            synchronized (connection) {
                // Outcomes: an uninitialised receiver fails, a link already on the target succeeds
                // without reconnecting, an empty target fails after any old link is dropped, and
                // otherwise the connect result becomes both the outcome and the connected flag.
                synchronized (connection.lock) {
                    if (!connection.initialized) {
                        success = Boolean.FALSE;
                    } else if (connection.connected && connection.deviceAddress.equals(target)) {
                        success = Boolean.TRUE;
                    } else {
                        if (connection.connected) {
                            connection.disconnectBt();
                        }
                        if (target.equals("")) {
                            success = Boolean.FALSE;
                        } else {
                            connection.deviceAddress = target;
                            if (!(connection.connected = connection.conn.connect(target))) {
                                Log.e("h", "BT Connect failed");
                                success = Boolean.FALSE;
                            } else {
                                Log.v("h", "BT Connected");
                                success = Boolean.TRUE;
                            }
                        }
                    }
                }
            }
        }

        // started is set whether or not the connection succeeded.
        DeviceAdapter.started = true;
        if (success) {
            DeviceAdapter.firstBatteryReport = true;
            DeviceAdapter.criticalBatteryWarned = false;
            DeviceAdapter.lowBatteryWarned = false;
            DeviceAdapter.connectedType = address;
            if (wifi) {
                try {
                    String name = DeviceAdapter.deviceName;
                    byte marker = VoltageParser.DELIMITER_BYTE;
                    if (name != null) {
                        // Keeps the text after the last '-' (char code 45) and normalises it
                        // through an int parse; e.g. a name ending in -0042 gives serial 42. A
                        // tail that is not a number throws, and the catch then skips the rest of
                        // the wifi setup.
                        name = String.valueOf(Integer.parseInt(name.substring(name.lastIndexOf(45) + 1)));
                    }
                    DeviceAdapter.voltTabSerial = name;
                    GpsController vader = DeviceAdapter.vaderConnection;
                    try {
                        Thread.sleep(100L);
                    } catch (Exception ignored) {
                    }
                    // After a 100 ms pause, state is initialised first and GPS status is queried
                    // second.
                    vader.initializeState();
                    vader.queryGpsStatus();
                }
                catch (Exception ignored2) {
                }
            } else {
                String name = DeviceAdapter.deviceName;
                // Bluetooth keeps the raw text after the last dash without parsing, so a name
                // ending in -0042 gives 0042; a name without a dash is kept whole, and a null name
                // gives a null serial.
                int dashIndex = name != null ? name.lastIndexOf("-") : -1;
                DeviceAdapter.voltTabSerial = dashIndex >= 0 ? name.substring(dashIndex + 1) : name;
                // Starts a separate thread for a MeterTask built with 5 and does not wait for it.
                Thread firstPacketTimeoutThread = new Thread(new androidx.emoji2.text.MeterTask(5));
                firstPacketTimeoutThread.start();
            }

            // Saves label and detail joined by a comma under pref1201, only on success.
            PrefKeys.putString("pref1201", label + "," + detail);
        }

        ((MainActivity) DeviceAdapter.activity).onConnectionResult(address, success);
    }

    public ConnectRunnable(boolean wifi, String address, String label, String detail) {
        this.wifi = wifi;
        this.address = address;
        this.label = label;
        this.detail = detail;
    }
}
