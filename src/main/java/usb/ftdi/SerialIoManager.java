/*
 * Moves bytes between a serial port and a listener using two 1024-byte receive buffers and one
 * write buffer. run starts a ReadThread that fills the primary and secondary buffers in turn, then
 * loops on pumpOnce. pumpOnce hands the next buffer to the listener's processIncomingBytes, clears
 * it, and sends one queued line from writeBuffer through flushLine. Each buffer's length field is
 * only zeroed by the drain, under that buffer's lock, so a nonzero length means the buffer is full
 * and waiting. In demo mode no ReadThread runs, and pumpOnce fills the buffers itself with fixed
 * lines.
 */
package usb.ftdi;

import android.os.Process;
import android.util.Log;

import app.barcode.MultiHandler;

import java.nio.ByteBuffer;

public final class SerialIoManager implements Runnable {
	private static final int BUFSIZ = 1024;
	public static final String TAG = SerialIoManager.class.getSimpleName();
	public final SerialPort serialPort;
	public DataSink listener;
	public final ByteBuffer writeBuffer = ByteBuffer.allocate(BUFSIZ);
	public boolean demoMode = false;
	/**
	 * demoToggle picks the next buffer to fill and is flipped by ReadThread or by demo pumping;
	 * flushSecond picks the next buffer to drain.
	 */
	public boolean demoToggle = false;
	public boolean flushSecond = false;
	public int primaryLength = 0;
	public int secondaryLength = 0;
	public final ByteBuffer primaryBuffer = ByteBuffer.allocate(BUFSIZ);
	public final ByteBuffer secondaryBuffer = ByteBuffer.allocate(BUFSIZ);
	/**
	 * 1 means idle, 2 running, and 3 asked to stop by stopIoManager; run only starts from 1 and
	 * sets the state back to 1 when it ends.
	 */
	public int state = 1;
	public ReadThread readThread = null;
	public long demoVoltageCounter = 0;
	public long nmeaCounter = 0;
	public long deviceCounter = 0;

	public SerialIoManager(SerialPort usbSerialDriver, MultiHandler handler) {
		this.serialPort = usbSerialDriver;
		this.listener = handler;
	}

	public final int pumpOnce() {
		if (this.demoMode) {
			// Demo mode: fill the buffers with canned NMEA, device and voltage lines
			try {
				this.demoVoltageCounter++;
				if (!this.demoToggle) {
					synchronized (this.primaryBuffer) {
						if (this.primaryLength == 0) {
							this.nmeaCounter++;
							// nmeaCounter counts primary fills, so every tenth fill is the fixed
							// line and the rest are voltage records; the device line likewise
							// comes on every twentieth secondary fill.
							if (this.nmeaCounter % 10 == 0) {
								ByteBuffer buffer = this.primaryBuffer;
								Log.d(TAG, "DEMOMODE InsertNmeaGGA...");
								byte[] nmeaGGA = {36, 71, 80, 71, 71, 65, 44, 0, 44, 50, 55, 53, 54, 46, 48, 50, 44, 78, 44, 48, 56, 48, 51, 51, 46, 49, 56, 44, 87, 44, 50, 44, 55, 44, 49, 46, 48, 44, 48, 46, 48, 44, 77, 44, 48, 46, 48, 44, 77, 44, 48, 46, 48, 44, 48, 49, 48, 48, 42, 52, 49, 13, 10};
								for (int k = 0; k < 63; k++) {
									buffer.put(nmeaGGA[k]);
								}
							} else {
								insertVoltage(this.primaryBuffer);
							}
							// Here the length is the buffer position after the puts, for example
							// 14 after one voltage record.
							this.primaryLength = this.primaryBuffer.position();
						}
					}
				} else {
					synchronized (this.secondaryBuffer) {
						if (this.secondaryLength == 0) {
							long j = this.deviceCounter + 1;
							this.deviceCounter = j;
							if (j % 20 == 0) {
								ByteBuffer buffer2 = this.secondaryBuffer;
								Log.d(TAG, "DEMOMODE InsertDevice...");
								byte[] nmeaDev = {36, 68, 69, 86, 73, 67, 69, 44, 86, 84, 44, 49, 50, 51, 52, 44, 49, 44, 50, 48, 44, 51, 44, 13, 10};
								for (int m = 0; m < 25; m++) {
									buffer2.put(nmeaDev[m]);
								}
							} else {
								insertVoltage(this.secondaryBuffer);
							}
							this.secondaryLength = this.secondaryBuffer.position();
						}
					}
				}
				this.demoToggle = !this.demoToggle;
				try {
					Thread.sleep(10);
				} catch (Exception ignored) {
				}
			} catch (Exception e) {
				Log.e(TAG, "DEMOMODE EXCEPTION: " + e.getMessage());
			}
		}
		int offset = 0;
		if (this.primaryLength > 0 || this.secondaryLength > 0) {
			// Drains alternate with flushSecond. If the expected buffer is empty, nothing is
			// drained on this call even when the other holds data, which keeps bytes in the order
			// ReadThread filled the buffers.
			if (!this.flushSecond) {
				synchronized (this.primaryBuffer) {
					if (this.primaryLength > 0) {
						offset = this.primaryLength;
						if (this.listener != null) {
							((MultiHandler) this.listener).processIncomingBytes(this.primaryBuffer.array(), this.primaryLength);
						}
						this.primaryBuffer.clear();
						this.primaryLength = 0;
						this.flushSecond = true;
					}
				}
			} else {
				synchronized (this.secondaryBuffer) {
					if (this.secondaryLength > 0) {
						offset = this.secondaryLength;
						if (this.listener != null) {
							((MultiHandler) this.listener).processIncomingBytes(this.secondaryBuffer.array(), this.secondaryLength);
						}
						this.secondaryBuffer.clear();
						this.secondaryLength = 0;
						this.flushSecond = false;
					}
				}
			}
		}
		if (!this.demoMode) {
			flushLine();
		}
		// offset is the number of bytes handed on, or 0 when nothing was drained; run uses it to
		// choose a 5 ms or 10 ms sleep.
		return offset;
	}

	/**
	 * Sends at most one CRLF-terminated line per call, and bytes not yet followed by CRLF stay
	 * queued. For example, with A B CR LF C queued at position 5, the scan matches at x=2, sends 4
	 * bytes, moves C to index 0 and sets the position to 1. The port write happens outside the
	 * lock.
	 */
	public final void flushLine() {
		byte[] send = null;
		String token = "\r\n";
		try {
			synchronized (this.writeBuffer) {
				// Send everything up to and including the first CRLF, then shift the rest down
				if (this.writeBuffer.position() > 0) {
					byte[] buffer = this.writeBuffer.array();
					for (int x = 0; x + 1 < this.writeBuffer.position(); x++) {
						if (buffer[x] == token.getBytes()[0] && buffer[x + 1] == token.getBytes()[1]) {
							send = new byte[x + 2];
							System.arraycopy(buffer, 0, send, 0, send.length);
							int j = 0;
							for (int i = x + 2; i < this.writeBuffer.position(); i++) {
								this.writeBuffer.put(j, this.writeBuffer.get(i));
								// Old slots are zeroed as they are moved; the scan stops at the
								// position, so bytes left past it are never sent.
								this.writeBuffer.put(i, (byte) 0);
								j++;
							}
							this.writeBuffer.position(j);
							break;
						}
					}
				}
			}
			if (send != null) {
				this.serialPort.write(send);
			}
		} catch (Exception e) {
			Log.e(TAG, "USIOT EXCEPTION: write" + e.getMessage());
		}
	}

	@Override
	public final void run() {
		synchronized (this) {
			int currentState;
			synchronized (this) {
				currentState = this.state;
			}
			// The state is checked and set under one lock, so two threads cannot both start the
			// manager.
			if (currentState != 1) {
				throw new IllegalStateException("Already running.");
			}
			this.state = 2;
		}
		int threadId = Process.myTid();
		int threadPriority = -19;
		Process.setThreadPriority(threadId, threadPriority);
		if (!this.demoMode) {
			this.readThread = new ReadThread(this);
			this.readThread.start();
		}
		try {
			while (true) {
				int currentState;
				synchronized (this) {
					currentState = this.state;
				}
				if (currentState != 2) {
					break;
				}
				int pumpIterations = pumpOnce();
				long msSleep = pumpIterations <= 0 ? 10 : 5;
				try {
					Thread.sleep(msSleep);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "EXCEPTION: run " + e.getMessage(), e);
			if (this.listener != null) {
				((MultiHandler) this.listener).onRunnerError(e);
			}
		} finally {
			// The state returns to 1 even after an error, so the manager can be run again.
			synchronized (this) {
				this.state = 1;
			}
		}
	}

	/**
	 * Writes a 14-byte demo record. Bytes 6 to 8 carry the low 24 bits of demoVoltageCounter, high
	 * byte first, so 0x012345 gives 0x01, 0x23, 0x45.
	 */
	public final void insertVoltage(ByteBuffer buffer) {
		Log.d(TAG, "DEMOMODE InsertVoltage...");
		byte[] v = new byte[14];
		v[0] = 36;
		v[1] = 86;
		v[2] = 44;
		v[3] = 0;
		v[4] = 0;
		v[5] = 44;

		long voltage = this.demoVoltageCounter;
		v[6] = (byte) ((voltage >> 16) & 0xFF);
		v[7] = (byte) ((voltage >> 8) & 0xFF);
		v[8] = (byte) (voltage & 0xFF);
		v[9] = 44;

		v[10] = 48;
		v[11] = 48;
		v[12] = 13;
		v[13] = 10;
		for (int k = 0; k < 14; k++) {
			buffer.put(v[k]);
		}
	}
}
