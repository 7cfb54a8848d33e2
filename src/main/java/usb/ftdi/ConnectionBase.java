/*
 * Base for a polled connection whose subclasses supply pollDevice, which a PollThread calls in its
 * loop. disconnect stops that thread by setting its stop flag, empties the Vector in
 * buffer.second, and drops the thread reference when destroyThread is set.
 */
package usb.ftdi;

import android.util.Log;

import androidx.appcompat.widget.ValuePair;

import java.util.Vector;

public abstract class ConnectionBase {
	public final String tag = ConnectionBase.class.getSimpleName();
	public ValuePair buffer = null;
	public PollThread pollThread = null;


	public abstract void pollDevice();

	/**
	 * Every exception is swallowed, so this never throws, and nothing happens when pollThread is
	 * null.
	 */
	public final void disconnect(String deviceName, boolean connectionLost, boolean destroyThread) {
		Log.d(tag, "UTCT..." + deviceName + ", " + connectionLost + ", " + destroyThread);

		try {
			if (pollThread != null) {
				if (connectionLost) {
					if (deviceName != null) {
						Log.w(pollThread.owner.tag, "WARNING: Connection to " + deviceName + " lost");
					}
					try {
						pollThread.stopRequested = true;
					} catch (Exception ignored) {
					}
				}
				try {
					pollThread.stopRequested = true;
				} catch (Exception ignored) {
				}
				// Code elsewhere that touches this Vector must lock the same buffer.first object.
				synchronized (buffer.first) {
					((Vector) buffer.second).clear();
				}
				if (destroyThread) {
					this.pollThread = null;
				}
			}
		} catch (Exception ignored) {
		}
	}

	public ConnectionBase() {
		this.buffer = new ValuePair(20);
	}

}
