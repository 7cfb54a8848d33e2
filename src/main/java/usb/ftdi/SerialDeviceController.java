/*
 * Opens the first attached USB device that a UsbDriverType can probe, runs a SerialIoManager for
 * it on a single-thread executor, and queues outgoing bytes into that manager's write buffer.
 * start finds the port, zeroes the read and write buffers under lock, opens the port and replaces
 * any running io manager; stop and stopIoManager undo this. Incoming data goes to eventHandler,
 * which the io manager holds as its listener. start and stop cast this object to GpsController, so
 * subclasses must be one.
 */
package usb.ftdi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import app.barcode.MultiHandler;
import app.gps.GpsController;

import com.pelsavik.android.mcmlibs.general.MyApplication;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SerialDeviceController {
	public ExecutorService executor = null;
	public UsbManager usbManager = null;
	public SerialIoManager ioManager = null;
	public SerialPort serialPort = null;
	public boolean opened = false;
	public final Object lock = new Object();
	public byte[] readBuffer = null;
	public int readCount = 0;
	public byte[][] writeBuffers = null;
	public int writeIndex = 0;
	public int bufferCount = 1;
	public final String tag = SerialDeviceController.class.getSimpleName();
	public DataSink listener = null;
	public final MultiHandler eventHandler = new MultiHandler(17, this);

	public SerialDeviceController() {
		try {
			// Exceptions here are swallowed, which can leave usbManager or executor null; start
			// skips submitting a manager when executor is null.
			usbManager = (UsbManager) MyApplication.getInstance().getSystemService(Context.USB_SERVICE);
			executor = Executors.newSingleThreadExecutor();
		} catch (Exception ignored) {
		}
	}

	public final void start() {
		Log.d(tag, "Start device...baud=921600");

		UsbManager manager = this.usbManager;
		Iterator<UsbDevice> iterator = manager.getDeviceList().values().iterator();
		// Take the first attached device that one of the known drivers can handle
		SerialPort port = null;
		// The outer loop stops at the first device any driver accepts, and the inner loop tries
		// drivers in UsbDriverType declaration order.
		while (port == null && iterator.hasNext()) {
			UsbDevice device = iterator.next();
			for (UsbDriverType driverType : UsbDriverType.values()) {
				port = driverType.probe(manager, device);
				if (port != null) {
					break;
				}
			}
		}
		this.serialPort = port;
		if (port == null) {
			Log.e(tag, "ERROR - opening device ");
			this.opened = false;
			return;
		}
		Log.d(tag, new StringBuilder("Device opening: ").append(this.serialPort).toString());
		try {
			writeIndex = 0;
			synchronized (lock) {
				// If readBuffer or writeBuffers is still null, fill throws and the catch skips the
				// rest of the zeroing, while start carries on.
				Arrays.fill(readBuffer, (byte) 0);
				for (int i = 0; i < bufferCount; i++) {
					Arrays.fill(writeBuffers[i], (byte) 0);
				}
			}
		} catch (Exception ignored) {
		}
		Log.d(((GpsController) this).logTag, "start device...baud=921600");
		try {
			serialPort.open();
			// The old manager must be stopped first: the executor has one thread, so a new manager
			// submitted while the old run loop is still going would wait behind it.
			stopIoManager();
			Log.d(tag, "Start io manager...");
			try {
				if (serialPort != null && executor != null) {
					SerialIoManager serialIoManager = new SerialIoManager(serialPort, eventHandler);
					ioManager = serialIoManager;
					serialIoManager.demoMode = false;
					executor.submit(serialIoManager);
				}
			} catch (Exception ignored) {
			}
			opened = true;
			Log.d(((GpsController) this).logTag, "CVTM");
		} catch (Exception e) {
			String message = e.getMessage();
			Log.e(tag, "Error opening device: " + message);
			try {
				serialPort.close();
			} catch (Exception ignored) {
			}
			serialPort = null;
			opened = false;
		}
	}

	public final void stop() {
		Log.d(tag, "Stop device");

		try {
			Log.d(((GpsController) this).logTag, "stop device");
			stopIoManager();
			if (serialPort != null) {
				serialPort.close();
			}
			serialPort = null;
			opened = false;
		} catch (Exception ignored) {
		}
	}

	public final void stopIoManager() {
		Log.d(tag, "Stop io manager");

		try {
			SerialIoManager serialIoManager = ioManager;
			if (serialIoManager != null) {
				synchronized (serialIoManager) {
					int currentState;
					synchronized (serialIoManager) {
						currentState = serialIoManager.state;
					}
					// Only a running manager (state 2) is moved to 3, which ends its run loop; a
					// state of 1 or 3 is left as it is.
					if (currentState == 2) {
						serialIoManager.state = 3;
					}
					ReadThread usbSerialIOThread = serialIoManager.readThread;
					usbSerialIOThread.getClass();
					try {
						usbSerialIOThread.stopRequested = true;
					} catch (Exception ignored) {
					}
					serialIoManager.readThread = null;
				}
			}
			ioManager = null;
		} catch (Exception ignored) {
		}
	}


	/**
	 * Queues data for flushLine, which sends one CRLF-terminated line per pump. Returns false when
	 * there is no io manager. When data exceeds the space left in the 1024-byte buffer, put throws
	 * BufferOverflowException to the caller.
	 */
	public boolean write(byte[] data) {
		SerialIoManager serialIoManager = ioManager;
		boolean queued = false;
		if (serialIoManager != null) {
			synchronized (serialIoManager.writeBuffer) {
				int position = serialIoManager.writeBuffer.position();
				serialIoManager.writeBuffer.put(data);
				if (serialIoManager.writeBuffer.position() - position == data.length) {
					queued = true;
				}
			}
		}
		return queued;
	}
}
