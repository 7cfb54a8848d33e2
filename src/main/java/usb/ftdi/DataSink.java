package usb.ftdi;

/**
 * Receives the bytes read from a serial link and its errors.
 */
public interface DataSink {
    boolean processIncomingBytes(byte[] data, int length);

    void onRunnerError(Exception e);
}
