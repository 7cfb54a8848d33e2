/*
 * Handles USB attach and detach broadcasts through static flags shared across receiver instances.
 * On detach it records whether DeviceAdapter.voltTabConnection was open. If it was, it disconnects
 * at once when a listener is registered, and otherwise sets pendingDetach. A later attach, with a
 * listener registered and that flag set, reconnects unless the listener has a result pending. The
 * nested activity feeds attach intents delivered to an activity into the same logic, and
 * setUsbAttachEnabled switches that activity component on or off.
 */
package com.pelsavik.android.mcmlibs.usb;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

import com.pelsavik.android.mcmlibs.general.MyApplication;

import androidx.appcompat.app.AppCompatActivity;
import app.device.DeviceAdapter;
import app.device.LicenseActivity;

import usb.ftdi.UsbStateListener;

public class UsbStateReceiver extends BroadcastReceiver
{
	/**
	 * Set on detach only when the connection was open, and cleared once the next attach with a
	 * listener is handled; an attach without it does nothing.
	 */
	public static boolean deviceDetached = false;
	
	public static class UsbAttachReceiver extends AppCompatActivity
	{
		@Override
		public final void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			Log.d("UsbTest", "UsbStateReceiver$UsbAttachReceiver onCreate");
			// A fresh receiver is enough, since every piece of state it reads or writes is static.
			UsbStateReceiver attachReceiver = new UsbStateReceiver();
			
			attachReceiver.onReceive(this, this.getIntent());
			this.finish();
		}
	}
	
	public static UsbStateListener connectionListener = null;
	
	public static boolean pendingDetach = false;
	
	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
	
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
		{
			Log.d("UsbStateReceiver", "ACTION_USB_DEVICE_ATTACHED...");
			
			if (connectionListener != null)
			{
				if (deviceDetached)
				{
					// Previously connected
					try
					{
						// The listener is cast to LicenseActivity, and a failed cast or any
						// exception from reconnecting is swallowed; the flag is still cleared
						// below.
						onUsbDeviceAttach((LicenseActivity)connectionListener);
					}
					catch (Exception exc)
					{
					}
					deviceDetached = false;
				}
			}
		}
        else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
		{
			Log.d("UsbStateReceiver", "ACTION_USB_DEVICE_DETACHED...");
			deviceDetached = DeviceAdapter.voltTabConnection != null && DeviceAdapter.voltTabConnection.opened;

			Log.d("UsbTest", "UsbStateReceiver: onUsbDeviceDetach mDeviceDetached set to " + deviceDetached);
			
			if (deviceDetached)
			{
				if (connectionListener != null)
				{
					this.onUsbDeviceDetach();
				}
				else
				{
					// The disconnect is not performed here; the flag only records that the detach
					// happened while no listener was set.
					UsbStateReceiver.pendingDetach = true;
				}
			}
		}
	}
	
	
	private static void onUsbDeviceAttach(LicenseActivity listener)
	{
		Log.d("w", "onUsbDeviceAttach..." + "prevConnect=" + UsbStateReceiver.deviceDetached);
		// A pending result suppresses the reconnect, but onReceive still clears deviceDetached.
		if (!listener.resultPending)
		{
			DeviceAdapter.connectToVoltTab();
		}
	}
	
	private void onUsbDeviceDetach()
	{
		Log.d("w", "onUsbDeviceDetach...");
		DeviceAdapter.disconnect();
	}

	
	public static void setUsbAttachEnabled(int newState)
	{
		Context context = MyApplication.getInstance();
		ComponentName receiver = new ComponentName(context, UsbAttachReceiver.class.getName());
		PackageManager pm = context.getPackageManager();
		
		// newState goes straight to the package manager, so it should be one of the
		// COMPONENT_ENABLED_STATE_ values; DONT_KILL_APP keeps the running process alive through
		// the change.
		pm.setComponentEnabledSetting
		(
			receiver, 
			newState, 
			PackageManager.DONT_KILL_APP
		);
		// Any state other than ENABLED, including DEFAULT, is logged as "Disabled".
		Log.d
			("UsbTest", 
				new StringBuilder()
				.append("UsbStateReceiver ")
				.append(UsbStateReceiver.UsbAttachReceiver.class.getSimpleName())
				.append(" ")
				.append(newState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "Enabled" : "Disabled")
				.toString()
			);
	}
}
