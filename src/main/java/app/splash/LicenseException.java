package app.splash;

/**
 * A licence step failed: a bad signature, key or server answer.
 */
public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
