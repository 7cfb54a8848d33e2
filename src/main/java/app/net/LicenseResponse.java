package app.net;

/**
 * The server's answer on updates: the version the licence covers and the newest one.
 */
public final class LicenseResponse {
    public final int kind;
    public boolean success;
    public String version;
    public String latestVersion;

    public LicenseResponse(int kind) {
        this.kind = kind;
    }
}
