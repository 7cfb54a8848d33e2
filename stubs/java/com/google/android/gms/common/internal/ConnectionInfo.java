// Stand-in for Play services' ConnectionInfo.
package com.google.android.gms.common.internal;

public class ConnectionInfo {
    public ConnectionTelemetryConfiguration methodConfig;
}
