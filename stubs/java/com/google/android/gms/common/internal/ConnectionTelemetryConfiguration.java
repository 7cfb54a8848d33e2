// Stand-in for Play services' ConnectionTelemetryConfiguration.
package com.google.android.gms.common.internal;

public class ConnectionTelemetryConfiguration {
    public boolean enabled;
    public boolean timingEnabled;
    public int[] includedIds;
    public int[] excludedIds;
    public int maxCount;
}
