package app.util;

/**
 * Hex digits for dumping raw meter bytes.
 */
public final class HexDigits {
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
}
