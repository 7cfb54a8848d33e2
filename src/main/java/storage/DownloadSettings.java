package storage;

/**
 * Where downloads go and the site name that names the downloaded APK.
 */
public final class DownloadSettings {
    public static String downloadDirectory = "Download";
    public static String siteName;
}
