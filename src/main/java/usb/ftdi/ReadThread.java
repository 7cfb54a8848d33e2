/*
 * Reader thread for a SerialIoManager. It reads from the serial port into the manager's primary
 * and secondary buffers in turn, but only once the target buffer has been emptied. It flips
 * demoToggle after each successful fill, so pumpOnce drains the buffers in the same order they
 * were filled.
 */
package usb.ftdi;

import android.os.Process;
import android.util.Log;

import app.data.AppUtils;

public final class ReadThread extends Thread {
	public volatile boolean stopRequested = false;
	public final SerialIoManager owner;

	public ReadThread(SerialIoManager manager) {
		this.owner = manager;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.myTid(), -19);

		try {
			Log.d(SerialIoManager.TAG, "UsbSerialIOThread run start priority=" + Process.getThreadPriority(Process.myTid()));
			while (!stopRequested) {
				int localLength = 0;
				// Alternate reads between the two buffers; each read drops the two leading status bytes
				if (!this.owner.demoToggle) {
					synchronized (this.owner.primaryBuffer) {
						// A nonzero length means pumpOnce has not drained this buffer yet. Nothing
						// is read, localLength stays 0 and the toggle is not flipped, so the same
						// buffer is retried after the sleep.
						if (this.owner.primaryLength == 0) {
							int received = this.owner.serialPort.read(this.owner.primaryBuffer.array());
							localLength = received - 2;
							if (localLength > 0) {
								// compact shifts the bytes from index 2 down to index 0. For
								// example, a read returning 64 bytes gives a length of 62, held at
								// indices 0 to 61.
								this.owner.primaryBuffer.position(2);
								this.owner.primaryBuffer.compact();
								this.owner.primaryLength = localLength;
								AppUtils.dumpBytes(this.owner.primaryBuffer.array(), 16);
							}
						}
					}
				} else {
					synchronized (this.owner.secondaryBuffer) {
						if (this.owner.secondaryLength == 0) {
							int received = this.owner.serialPort.read(this.owner.secondaryBuffer.array());
							localLength = received - 2;
							if (localLength > 0) {
								this.owner.secondaryBuffer.position(2);
								this.owner.secondaryBuffer.compact();
								this.owner.secondaryLength = localLength;
								AppUtils.dumpBytes(this.owner.secondaryBuffer.array(), 16);
							}
						}
					}
				}
				try {
					Thread.sleep(15);
				} catch (Exception ignored) {
				}
				if (localLength > 0) {
					this.owner.demoToggle = !this.owner.demoToggle;
				}
			}
		} catch (Exception e) {
			Log.e(SerialIoManager.TAG, "USIOT EXCEPTION: run" + e.getMessage());

			try {
				stopRequested = true;
			} catch (Exception ignored) {

			}
		}
	}
}
