// Stand-in for Play services' ConnectionTelemetryConfiguration.
package app.service;

public class MethodConfig {
    public boolean enabled;
    public boolean timingEnabled;
    public int[] includedIds;
    public int[] excludedIds;
    public int maxCount;
}
