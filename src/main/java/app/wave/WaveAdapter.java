package app.wave;

/**
 * The licensed product: its id, version and name.
 */
public final class WaveAdapter {
    public int productId;
    public int majorVersion;
    public int minorVersion;
    public Object productName;
}
