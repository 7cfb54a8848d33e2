// Stand-in for Play services' RootTelemetryConfigManager.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class RootTelemetryConfigManager {
    private static final RootTelemetryConfigManager instance = new RootTelemetryConfigManager();
    public RootTelemetryConfiguration config;

    public static RootTelemetryConfigManager getInstance() {
        return instance;
    }
}
