package app.device2;

/**
 * The app variants this code base builds: ids and titles side by side.
 */
public final class AppInfo {
    public static final String[] appIds = {"vmlite"};
    public static final String[] appTitles = {"VM Lite"};
}
