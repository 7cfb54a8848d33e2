package app.device2;

/**
 * Button captions of the confirm and message dialogs.
 */
public final class ButtonLabels {
    public static String positive = "Yes";
    public static String negative = "No";
    public static String okLabel = "OK";
    public static String cancelLabel = "Cancel";
}
