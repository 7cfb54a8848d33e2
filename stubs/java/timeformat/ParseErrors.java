// Stand-in for Joda-Time's FormatUtils.createErrorMessage.
package timeformat;

public final class ParseErrors {
    public static String createErrorMessage(int position, String text) {
        String shown = text.length() <= position + 35 ? text : text.substring(0, position + 32) + "...";
        return position <= 0 ? "Invalid format: \"" + shown + '"'
                : position >= text.length() ? "Invalid format: \"" + shown + "\" is too short"
                : "Invalid format: \"" + shown + "\" is malformed at \"" + shown.substring(position) + '"';
    }
}
