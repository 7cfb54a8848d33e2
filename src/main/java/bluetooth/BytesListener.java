package bluetooth;

/**
 * Receives one complete message read from a Bluetooth meter.
 */
public interface BytesListener {
    String parseIncoming(int length, byte[] data);
}
