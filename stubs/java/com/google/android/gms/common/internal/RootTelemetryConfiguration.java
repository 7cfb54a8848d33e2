// Stand-in for Play services' RootTelemetryConfiguration.
package com.google.android.gms.common.internal;

public class RootTelemetryConfiguration {
    public boolean reportingEnabled;
    public boolean timingEnabled;
    public int batchPeriodMillis;
    public int maxBatchSize;
    public int version;
}
