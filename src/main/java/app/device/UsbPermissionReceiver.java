/*
 * Handles the USB permission broadcast, marking permission granted and asking DeviceAdapter to
 * connect when the grant carries a device, then unregistering itself.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;


/**
 * Receives USB "permission granted" messages through an Intent.
 */
public final class UsbPermissionReceiver extends usb.ftdi.UsbPermissionReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored and leave the receiver registered.
		if ("com.android.example.USB_PERMISSION".equals(action)) {
			synchronized (this) {
				boolean hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
				if (hasPermission) {
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (device != null) {
						permissionGranted = true;
						DeviceAdapter.checkUsbPermissionAndConnect();
						Log.d("UsbPermissionReceiver", " device=" + device.getDeviceName() + " granted permission");
					}
				}
				// Runs after denials too, so each permission request needs the receiver registered
				// again.
				context.unregisterReceiver(this);
			}
		}
	}
}
