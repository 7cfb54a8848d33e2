/*
 * Receives the answer to a USB permission request and sets the static permissionGranted flag only
 * when the grant carries a device. It unregisters itself after any broadcast with the matching
 * action, whether granted or not, so each registration handles one answer.
 */
package usb.ftdi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.util.Log;

public class UsbPermissionReceiver extends BroadcastReceiver {
	public static boolean permissionGranted = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.android.example.USB_PERMISSION".equals(intent.getAction())) {
			synchronized (this) {
				if (intent.getBooleanExtra("permission", false)) {
					UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
					if (usbDevice != null) {
						permissionGranted = true;
						Log.d("UsbPermissionReceiver", " device=" + usbDevice.getDeviceName() + " granted permission");
					}
				}
				context.unregisterReceiver(this);
			}
		}
	}
}
