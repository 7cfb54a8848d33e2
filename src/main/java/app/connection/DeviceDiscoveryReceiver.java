/*
 * Broadcast receiver whose behaviour is fixed by the constructor used. In mode 0 its owner is a
 * ValuePair: a broadcast whose data URI has scheme-specific part com.google.android.gms calls the
 * owner's C() and unregisters from the Context kept in registration. In mode 1 it serves
 * DeviceScanActivity's Bluetooth scan: devices with a supported name prefix are added once to the
 * activity's list, discovery end unregisters receivers and clears scanning, and Bluetooth turning
 * on restarts discovery while scanning is set.
 */
package app.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import app.device.ItemAdapter;
import com.pelsavik.android.mcmlibs.DeviceScanActivity;
import com.pelsavik.android.mcmlibs.general.MyApplication;

public final class DeviceDiscoveryReceiver extends BroadcastReceiver {
    /**
     * In mode 0 expected to hold the Context the receiver is registered with, set outside the
     * constructor; the mode 1 constructor stores the IntentFilter here, which onReceive never
     * reads.
     */
    public Object registration;
    public final Object owner;
    /**
     * 0 from the ValuePair constructor, 1 from the DeviceScanActivity one; onReceive treats every
     * non-zero value as the Bluetooth path.
     */
    public final int mode;

    public DeviceDiscoveryReceiver(androidx.appcompat.widget.ValuePair target) {
        this.mode = 0;
        this.owner = target;
    }

    public DeviceDiscoveryReceiver(DeviceScanActivity deviceScanActivity, IntentFilter intentFilter) {
        this.mode = 1;
        this.owner = deviceScanActivity;
        this.registration = intentFilter;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String schemeSpecificPart = null;
        switch (this.mode) {
            case 0:
                Uri data = intent.getData();
                if (data != null) {
                    schemeSpecificPart = data.getSchemeSpecificPart();
                }
                if ("com.google.android.gms".equals(schemeSpecificPart)) {
                    ((androidx.appcompat.widget.ValuePair) this.owner).C();
                    // Reading and clearing registration in one synchronized block means a later
                    // matching broadcast sees null and does not unregister again.
                    synchronized (this) {
                        Context registered = (Context) this.registration;
                        if (registered != null) {
                            registered.unregisterReceiver(this);
                        }
                        this.registration = null;
                    }
                    return;
                }
                return;
            default:
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    String name = bluetoothDevice.getName();
                    if (name != null) {
                        String[] supportedNames = DeviceScanActivity.SUPPORTED_DEVICE_NAMES;
                        // Only the first two entries of SUPPORTED_DEVICE_NAMES are checked, so
                        // that array must hold at least two; the first matching prefix ends the
                        // loop.
                        for (int i = 0; i < 2; i++) {
                            if (name.startsWith(supportedNames[i])) {
                                DeviceScanActivity deviceScanActivity = (DeviceScanActivity) this.owner;
                                // add returns false for a device already collected, so repeated
                                // ACTION_FOUND broadcasts do not list its name twice; the log line
                                // still runs.
                                if (deviceScanActivity.discoveredAddresses.add(bluetoothDevice)) {
                                    ItemAdapter itemAdapter = deviceScanActivity.deviceAdapter;
                                    itemAdapter.items.add(bluetoothDevice.getName());
                                    itemAdapter.notifyDataSetChanged();
                                }
                                Log.d("DeviceScanActivity", new StringBuilder("Device added ")
                                        .append(bluetoothDevice.getName()).toString());
                                return;
                            }
                        }
                        return;
                    }
                    return;
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    Log.d("DeviceScanActivity", "Discovery finalized");
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; the empty catches let both unregister calls be tried
                    // regardless.
                    try {
                        MyApplication.getInstance().unregisterReceiver(this);
                    } catch (Exception ignored) {
                    }
                    DeviceScanActivity scanActivity = (DeviceScanActivity) this.owner;
                    scanActivity.scanning = false;
                    DeviceDiscoveryReceiver deviceDiscoveryReceiver = scanActivity.bluetoothReceiver;
                    // getClass() throws NullPointerException here if the activity has no
                    // bluetoothReceiver, before the second unregister.
                    deviceDiscoveryReceiver.getClass();
                    try {
                        MyApplication.getInstance().unregisterReceiver(deviceDiscoveryReceiver);
                    } catch (Exception ignored) {
                    }
                    scanActivity.runOnUiThread(new androidx.activity.b_2(9, scanActivity));
                    return;
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 12 && ((DeviceScanActivity) this.owner).scanning) {
                    ((DeviceScanActivity) this.owner).startDiscovery();
                    Log.d("DeviceScanActivity", "BT turned ON. Starting Discovery.");
                    return;
                } else {
                    return;
                }
        }
    }
}
