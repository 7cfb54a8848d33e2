// Stand-in for Play services' MethodInvocation.
package com.google.android.gms.common.internal;

public final class MethodInvocation {
    public final int methodKey, statusCode, connectionStatus, serviceId, latencyMillis;
    public final long startMillis, endMillis;
    public final String callingModule, callingEntryPoint;

    public MethodInvocation(int methodKey, int statusCode, int connectionStatus, long startMillis, long endMillis,
            String callingModule, String callingEntryPoint, int serviceId, int latencyMillis) {
        this.methodKey = methodKey;
        this.statusCode = statusCode;
        this.connectionStatus = connectionStatus;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.callingModule = callingModule;
        this.callingEntryPoint = callingEntryPoint;
        this.serviceId = serviceId;
        this.latencyMillis = latencyMillis;
    }
}
