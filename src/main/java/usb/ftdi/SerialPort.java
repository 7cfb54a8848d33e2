/*
 * Serial port contract: open, close, raw byte read and write, and device lookup.
 */
package usb.ftdi;

import android.hardware.usb.UsbDevice;

import java.io.IOException;

public interface SerialPort {
	void close();

	UsbDevice getDevice();

	void open() throws IOException;

	int read(byte[] bArr);

	int write(byte[] bArr);
}
