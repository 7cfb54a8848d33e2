package androidx.appcompat.widget;

import android.hardware.usb.UsbDevice;

/**
 * Whether a USB device is a VoltTab: an FTDI serial chip.
 */
public final class VoltTabFilter {
    public static boolean isVoltTab(UsbDevice device) {
        return device != null && device.getVendorId() == 0x0403;
    }
}
