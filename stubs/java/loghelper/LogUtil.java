// Stand-in for SLF4J's helpers.Util.report.
package loghelper;

public final class LogUtil {
    public static void report(String message, Throwable t) {
        // Prints the message without the SLF4J prefix the library adds.
        System.err.println(message);
        if (t != null) t.printStackTrace();
    }
}
