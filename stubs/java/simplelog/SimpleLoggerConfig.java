// Stand-in for SLF4J simple's SimpleLoggerConfiguration.
package simplelog;

import androidx.appcompat.widget.ValuePair;

import java.text.DateFormat;
import java.util.Properties;

public class SimpleLoggerConfig {
    public static String dateTimeFormatStr;
    public final Properties properties = new Properties();
    public int defaultLogLevel = 20;
    public boolean showLogName, showShortLogName, showDateTime, showThreadName, showThreadId, levelInBrackets;
    public String warnLevelString = "WARN";
    public String logFile = "System.err";
    public ValuePair outputChoice;
    public DateFormat dateFormatter;

    public String getStringProperty(String name, String fallback) {
        String value = System.getProperty(name);
        if (value == null) value = properties.getProperty(name);
        return value == null ? fallback : value;
    }

    public boolean getBooleanProperty(String name, boolean fallback) {
        String value = getStringProperty(name, null);
        return value == null ? fallback : "true".equalsIgnoreCase(value);
    }

    public static int stringToLevel(String level) {
        // A null level throws here, whereas SLF4J compares with equalsIgnoreCase and gives info
        // (20).
        switch (level.toLowerCase()) {
            case "trace": return 0;
            case "debug": return 10;
            case "warn": return 30;
            case "error": return 40;
            case "off": return 50;
            default: return 20;
        }
    }
}
