// Stand-in for SLF4J's SubstituteLogger name holder.
package common;

public class LogContext {
    public String name;
}
