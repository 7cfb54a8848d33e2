/*
 * Tracks the state of a Bluetooth link and drives the device by writing short command strings
 * through a BluetoothController. Start methods do nothing unless conn is set and connected is
 * true, and they start the controller thread before writing. Stop methods write their commands,
 * wait 500 ms, then stop that thread.
 */
package gps.ibtvm;

import android.util.Log;

import app.data.AppUtils;
import app.barcode.MultiHandler;
import app.device.DeviceAdapter;
import app.device2.GpsSyncTracker;

public final class BtGpsReceiver {

	/**
	 * Flags for the logical state of the connection
	 */
	public boolean initialized = false, connected = false;
	public boolean readingsStarted = false;	
	public boolean gpsStarted = false;
		
	public BluetoothController conn = null;

	
	public void stopReadings() {
		Log.d("h", "StopReadings");

		// Resets the shared counter, so the parser ignores the status fields of @V and @C
		// statements until the count passes 30 again.
		GpsSyncTracker.callCount = 0;

		if(!readingsStarted) {
			Log.d("h", "StopReadings...stop action called when unstarted");
		}

		try {
			if(conn != null && connected) {
				conn.pollInterval = 0L;
				conn.write(AppUtils.toBytes("I,0,0"));
				conn.write(AppUtils.toBytes("X"));
				Thread.sleep(500);
				conn.stopThread();
			} 

			synchronized (this) {
				// Cleared only while still connected; an interrupt during the sleep skips this
				// block, leaving the flag set.
				if(readingsStarted && connected ) {
					readingsStarted = false;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @see BluetoothController#disconnect()
	 */
	public synchronized void disconnectBt() {
		synchronized (lock) {
			conn.getClass();

			if(!initialized) {
				Log.w("h", "BT disconnect action before initialize");
			}

			if(connected) {
				conn.disconnect();
				connected = false;
			} 
			Log.v("h", "BT Disconnected");
		}
	}

	public void stopGps() {
		Log.d("h", "stopGPS");

		if(!gpsStarted) {
			Log.d("h" + "stopGPS", "stop action called when unstarted");
		}
		try {
			if(conn != null && connected) {
				conn.write(AppUtils.toBytes("G0"));								
				Thread.sleep(500);
				conn.stopThread();
			}
		} catch(InterruptedException e) {
			e.printStackTrace();
			// Cleared on both paths, so an interrupted stop still counts as stopped even though
			// the thread was not stopped.
			gpsStarted = false;
			return;
		}
		gpsStarted = false;
	}

	public final byte[] lineEnding = {0xD,0xA};
	public final Object lock = new Object();

	public String deviceAddress = "";
	public final MultiHandler eventHandler = new MultiHandler(15, this);

	// Start streaming readings on the range and AC rejection rate chosen in the settings.
	public void startReadings() {
		if (conn == null || !connected) return;
		conn.startThread();
		synchronized (this) {
			readingsStarted = true;
		}
		// Both values are sent one-based, e.g. mode 0 and rate index 2 give "I,1,3".
		conn.write(AppUtils.toBytes("I," + (DeviceAdapter.getMode() + 1) + "," + (DeviceAdapter.rateIndex + 1)));
	}

	public void resumeReadings() {
		startReadings();
	}

	public void startGps() {
		if (conn == null || !connected) return;
		conn.startThread();
		gpsStarted = true;
		conn.write(AppUtils.toBytes("G1"));
	}

	public void close() {
		// Only the GPS stream stops; readings and the link are left as they are.
		stopGps();
	}
}
