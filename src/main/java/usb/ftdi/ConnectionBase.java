package usb.ftdi;

import android.util.Log;

import androidx.appcompat.widget.b0_2;

import java.util.Vector;

/**
 * Base for connections driven by a PollThread, which calls pollDevice once per tick.
 */
public abstract class ConnectionBase {
	public final String tag = ConnectionBase.class.getSimpleName();
	public b0_2 buffer = null;
	public PollThread pollThread = null;


	public abstract void pollDevice();

	/**
	 * Stops the poll thread and empties the buffer. The field keeps pointing to the stopped thread
	 * unless destroyThread is true. With no thread, nothing happens, not even the buffer clear.
	 */
	public final void disconnect(String deviceName, boolean connectionLost, boolean destroyThread) {
		Log.d(tag, "UTCT..." + deviceName + ", " + connectionLost + ", " + destroyThread);

		try {
			PollThread pollThread2 = pollThread;
			if (pollThread2 != null) {
				if (connectionLost) {
					if (deviceName != null) {
						PollThread pollThread3 = this.pollThread;
						String str2 = pollThread3.owner.tag;
						Log.w(str2, "WARNING: Connection to " + deviceName + " lost");
					}
					PollThread pollThread4 = this.pollThread;
					try {
						pollThread4.stopRequested = true;
					} catch (Exception unused) {
					}
				}
				PollThread pollThread5 = this.pollThread;
				pollThread5.getClass();
				try {
					pollThread5.stopRequested = true;
				} catch (Exception unused2) {
				}
				b0_2 the_buffer = this.buffer;
				synchronized (the_buffer.b) {
					((Vector) the_buffer.c).clear();
				}
				if (destroyThread) {
					this.pollThread = null;
				}
			}
		} catch (Exception unused3) {
		}
	}

	public ConnectionBase() {
		this.buffer = new b0_2(20);
	}

}
