// Stand-in for Play services' RootTelemetryConfiguration.
package app.service;

public class RootConfig {
    public boolean reportingEnabled;
    public boolean timingEnabled;
    public int batchPeriodMillis;
    public int maxBatchSize;
    public int version;
}
