/*
 * Finds an attached USB device accepted by VoltTabFilter.isVoltTab and asks for permission to use
 * it. initialize runs enumerateDevices on a fresh finder, which records a match in the static
 * ftdiFound and in the instance's ftdiDevice. If a device was found, initialize resets
 * UsbPermissionReceiver.permissionGranted and calls requestPermission. That call either marks
 * permission granted at once or registers a receiver and lets the system prompt, and the answer
 * arrives later through UsbPermissionReceiver.
 */
package usb.ftdi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.widget.VoltTabFilter;

import androidx.appcompat.app.AppCompatActivity;
import app.device.LicenseActivity;

import java.util.HashMap;
import java.util.Iterator;

public final class FtdiDeviceFinder {
	public static boolean ftdiFound = false;
	public UsbDevice ftdiDevice = null;

	/**
	 * Returns whether a device was found, not whether access is granted; while a prompt is
	 * pending, permissionGranted is still false on return. Errors are logged and swallowed.
	 */
	public static boolean initialize(LicenseActivity activity) {
		Log.d("e", "FtdiInitialize start...");
		try {
			FtdiDeviceFinder finder = new FtdiDeviceFinder();
			finder.enumerateDevices(activity);
			if (ftdiFound && finder.ftdiDevice != null) {
				UsbPermissionReceiver receiver = new UsbPermissionReceiver();
				// Cleared first so that a true left over from an earlier run does not stand for
				// this request.
				UsbPermissionReceiver.permissionGranted = false;
				requestPermission(activity, receiver, finder.ftdiDevice);
			}
		} catch (Exception e) {
			Log.e("e", "FtdiInitialize ERROR: " + e.getMessage());
		}
		return ftdiFound;
	}

	public static void requestPermission(LicenseActivity activity, UsbPermissionReceiver receiver, UsbDevice usbDevice) {
		String action = "com.android.example.USB_PERMISSION";
		Log.d("e", new StringBuilder("RequestPermission device=").append(usbDevice.getDeviceName()).toString());

		try {
			UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
			// When permission is already held, no receiver is registered and the flag is set right
			// away.
			if (!usbManager.hasPermission(usbDevice)) {
				// This action string must equal the filter's and the one UsbPermissionReceiver
				// checks. The intent names this app, and stays mutable so the system can add the
				// device and the answer; the receiver takes that broadcast from this app alone.
				PendingIntent broadcast = PendingIntent.getBroadcast(activity, 0, new Intent(action).setPackage(activity.getPackageName()), PendingIntent.FLAG_MUTABLE);
				IntentFilter intentFilter = new IntentFilter(action);
				// The RECEIVER_NOT_EXPORTED flag is only passed from API 33 on; older versions use
				// the two-argument registration.
				if (Build.VERSION.SDK_INT >= 33) {
					activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					activity.registerReceiver(receiver, intentFilter);
				}
				usbManager.requestPermission(usbDevice, broadcast);
			} else {
				UsbPermissionReceiver.permissionGranted = true;
				Log.d("e", "RequestPermission device=" + usbDevice.getDeviceName() + " already has permission");
			}
		} catch (Exception e) {
			Log.e("e", "RequestPermission ERROR: " + e.getMessage());
		}
	}

	public final void enumerateDevices(AppCompatActivity activityHost) {
		String tag = "e";
		// A null host returns early and leaves ftdiFound untouched.
		if (activityHost == null) {
			return;
		}
		Log.d(tag, "EnumerateDevices start...");

		try {
			// Reset on each scan, so a scan with no match reports false.
			ftdiFound = false;
			HashMap<String, UsbDevice> deviceList = ((UsbManager) activityHost.getSystemService(Context.USB_SERVICE)).getDeviceList();
			Iterator<UsbDevice> it = deviceList.values().iterator();
			StringBuilder sb = new StringBuilder();
			sb.append("EnumerateDevices device count: ");
			sb.append(deviceList.size());
			Log.d(tag, sb.toString());
			// If several devices pass VoltTabFilter.isVoltTab, the last one seen is kept.
			while (it.hasNext()) {
				UsbDevice usbDevice = it.next();
				if (VoltTabFilter.isVoltTab(usbDevice)) {
					this.ftdiDevice = usbDevice;
					ftdiFound = true;
				}
				// Every device is logged with its vendor and product id in hex, whether or not it
				// matched.
				String line = String.format("EnumerateDevices device: %s, 0x%x, 0x%x", usbDevice.getDeviceName(), Integer.valueOf(usbDevice.getVendorId()), Integer.valueOf(usbDevice.getProductId()));
				sb = new StringBuilder();
				sb.append(line);
				sb.append(" FtdiFound=");
				sb.append(ftdiFound);
				Log.d(tag, sb.toString());
			}
		} catch (Exception e) {
			Log.e(tag, "EnumerateDevices ERROR: " + e.getMessage());
		}
	}
}
