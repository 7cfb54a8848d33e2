package usb.ftdi;

/**
 * The activity that handles USB attach and detach.
 */
public interface UsbStateListener {
}
