package usb.ftdi;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The USB serial drivers the app knows: FTDI chips at 921600 baud, 8N1. A read returns the raw
 * packet with its two FTDI status bytes.
 */
public enum UsbDriverType {
    FTDI;

    public SerialPort probe(UsbManager manager, UsbDevice device) {
        return device.getVendorId() == 0x0403 ? new FtdiPort(manager, device) : null;
    }

    static final class FtdiPort implements SerialPort {
        final UsbManager manager;
        final UsbDevice device;
        UsbDeviceConnection connection;
        UsbEndpoint in, out;
        UsbRequest request;

        FtdiPort(UsbManager manager, UsbDevice device) {
            this.manager = manager;
            this.device = device;
        }

        @Override
        public void open() throws IOException {
            connection = manager.openDevice(device);
            if (connection == null) throw new IOException("Could not open " + device.getDeviceName());
            UsbInterface usbInterface = device.getInterface(0);
            connection.claimInterface(usbInterface, true);
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
                else out = endpoint;
            }
            // SIO reset, then baud 921600 (divisor 3, high-speed bit) and 8 data bits, no parity, 1 stop.
            connection.controlTransfer(0x40, 0, 0, 0, null, 0, 1000);
            connection.controlTransfer(0x40, 3, 3, 0, null, 0, 1000);
            connection.controlTransfer(0x40, 4, 8, 0, null, 0, 1000);
        }

        // One bulk-in packet, read through a queued request.
        @Override
        public int read(byte[] buffer) {
            if (connection == null || in == null) return 0;
            if (request == null) {
                request = new UsbRequest();
                request.initialize(connection, in);
            }
            ByteBuffer packet = ByteBuffer.wrap(buffer, 0, Math.min(buffer.length, in.getMaxPacketSize()));
            if (!request.queue(packet, packet.remaining())) return 0;
            return connection.requestWait() == request ? packet.position() : 0;
        }

        @Override
        public int write(byte[] data) {
            return connection == null || out == null ? -1 : connection.bulkTransfer(out, data, data.length, 1000);
        }

        @Override
        public void close() {
            if (request != null) request.close();
            request = null;
            if (connection != null) connection.close();
            connection = null;
        }

        @Override
        public UsbDevice getDevice() {
            return device;
        }

        @Override
        public String toString() {
            return "FTDI " + device.getDeviceName();
        }
    }
}
