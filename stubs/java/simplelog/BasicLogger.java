// Stand-in for SLF4J simple's SimpleLogger: writes to the configured stream.
package simplelog;

import logging.Logger;

public class BasicLogger implements Logger {
    public static boolean initialized;
    public static final SimpleLoggerConfig config = new SimpleLoggerConfig();
    public final String name;

    public BasicLogger(String name) {
        this.name = name;
    }

    /**
     * Always prints to System.err and checks no level, unlike SLF4J's SimpleLogger, which filters
     * by level and honours the configured output.
     */
    private void log(String level, String message, Throwable t) {
        System.err.println(level + " " + name + " - " + message);
        if (t != null) t.printStackTrace();
    }

    @Override public void a(String message, Exception e) { log("ERROR", message, e); }
    @Override public boolean b() { return config.defaultLogLevel <= 10; }
    @Override public void c(String message, Throwable t) { log("WARN", message, t); }
    @Override public void d(String message) { log("DEBUG", message, null); }
    @Override public void e(String message, Throwable t) { log("DEBUG", message, t); }
    @Override public void f(String message) { log("INFO", message, null); }
    @Override public void g(String message) { log("WARN", message, null); }
    @Override public void h(Object argument, String format) { log("DEBUG", format.replace("{}", String.valueOf(argument)), null); }
    @Override public void i(String message) { log("ERROR", message, null); }
    @Override public boolean j() { return config.defaultLogLevel <= 0; }
    @Override public String getName() { return name; }
}
