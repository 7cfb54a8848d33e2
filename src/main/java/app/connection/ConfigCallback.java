/*
 * Turns a finished task into a MethodInvocation telemetry record and posts it to the
 * GoogleApiManager's handler. report stops early when shouldReport is false, the root
 * configuration disables reporting, no HostContext is stored under key, its client is not a
 * BaseGmsClient, or a connected client has no per-method configuration from findMatchingConfig.
 * Otherwise it merges root and per-method settings, maps the task outcome to status and error
 * codes, adds timing when enabled, and sends message 18 carrying a ReportMessage.
 */
package app.connection;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.GoogleApiManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ConnectionInfo;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfigManager;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import app.tasks.TaskState;

/**
 * Reports the outcome of a completed task to the client manager's handler.
 */
public final class ConfigCallback implements OnCompleteListener {

    public final GoogleApiManager manager;

    public final int featureId;

    /**
     * Finds the HostContext in manager.clients; RequestKey's value equality lets a separately
     * built key match the stored one.
     */
    public final RequestKey key;

    /**
     * Timing is recorded only when this is positive; 0 turns it off whatever the configuration
     * says.
     */
    public final long timeoutMillis;
    /**
     * Subtracted from SystemClock.elapsedRealtime(), so it must come from that clock, not from
     * System.currentTimeMillis().
     */
    public final long startTime;

    public ConfigCallback(GoogleApiManager manager, int featureId, RequestKey requestKey, long timeoutMillis, long startTime) {
        this.manager = manager;
        this.featureId = featureId;
        this.key = requestKey;
        this.timeoutMillis = timeoutMillis;
        this.startTime = startTime;
    }

    @Override
    public final void report(TaskState task) {
        if (!manager.shouldReport()) {
            return;
        }
        RootTelemetryConfiguration rootConfig = RootTelemetryConfigManager.getInstance().config;
        if (rootConfig != null && !rootConfig.reportingEnabled) {
            return;
        }
        HostContext hostContext = (HostContext) this.manager.clients.get(this.key);
        if (hostContext != null) {
            Object client = hostContext.client;
            if (client instanceof BaseGmsClient) {
                BaseGmsClient serviceClient = (BaseGmsClient) client;
                long currentTimeMillis = 0;
                int statusCode = 0;
                // Example: timeoutMillis 0 makes this false, so the record carries timeout 0,
                // elapsed -1 and time 0.
                boolean timingEnabled = this.timeoutMillis > 0;
                int serviceVersion = serviceClient.serviceVersion;
                int version;
                int batchPeriod;
                int maxBatchSize;
                if (rootConfig != null) {
                    timingEnabled &= rootConfig.timingEnabled;
                    batchPeriod = rootConfig.batchPeriodMillis;
                    maxBatchSize = rootConfig.maxBatchSize;
                    version = rootConfig.version;
                    // Only a client with connection info that is not mid-connection is checked
                    // against per-method settings; no match drops the report.
                    if (serviceClient.connectionInfo != null && !serviceClient.isConnecting()) {
                        ConnectionTelemetryConfiguration matchingConfig = findMatchingConfig(hostContext, serviceClient, this.featureId);
                        if (matchingConfig == null) {
                            return;
                        }
                        // The per-method flag replaces the root timing flag rather than combining
                        // with it, and its maxCount replaces the root batch size; root batch
                        // period and version stay.
                        timingEnabled = matchingConfig.timingEnabled && this.timeoutMillis > 0;
                        maxBatchSize = matchingConfig.maxCount;
                    }
                } else {
                    // With no root configuration these fixed defaults apply, and timing depends
                    // only on timeoutMillis.
                    version = 0;
                    maxBatchSize = 100;
                    batchPeriod = 5000;
                }
                int errorCode;
                // Codes: success gives 0/0, cancellation 100/-1, an ApiException both codes from
                // its Status (errorCode -1 without a ConnectionResult), any other failure 101/-1.
                if (task.isSuccessful()) {
                    errorCode = 0;
                } else if (task.canceled) {
                    statusCode = 100;
                    errorCode = -1;
                } else {
                    Exception failure;
                    // The failure is read under task.lock so the read agrees with writers holding
                    // the same lock.
                    synchronized (task.lock) {
                        failure = task.failure;
                    }
                    if (failure instanceof ApiException) {
                        Status status = ((ApiException) failure).status;
                        statusCode = status.b;
                        ConnectionResult outcome = status.e;
                        errorCode = outcome == null ? -1 : outcome.errorCode;
                    } else {
                        statusCode = 101;
                        errorCode = -1;
                    }
                }
                int elapsedMillis;
                long timeout;
                if (timingEnabled) {
                    timeout = this.timeoutMillis;
                    currentTimeMillis = System.currentTimeMillis();
                    elapsedMillis = (int) (SystemClock.elapsedRealtime() - this.startTime);
                } else {
                    timeout = 0;
                    elapsedMillis = -1;
                }
                MethodInvocation record = new MethodInvocation(this.featureId, statusCode, errorCode, timeout, currentTimeMillis, null, null,
                        serviceVersion, elapsedMillis);
                Handler handler = this.manager.handler;
                // The record leaves this listener as message 18, so further handling runs on the
                // manager handler's thread.
                handler.sendMessage(handler.obtainMessage(18, new ReportMessage(record, version, batchPeriod, maxBatchSize)));
            }
        }
    }

    /**
     * Returns the client's per-method configuration only if it is enabled, the feature passes its
     * id filter and the host is under its call limit; otherwise null.
     */
    public static ConnectionTelemetryConfiguration findMatchingConfig(HostContext hostContext, BaseGmsClient serviceClient, int featureId) {
        ConnectionInfo connectionInfo = serviceClient.connectionInfo;
        ConnectionTelemetryConfiguration methodConfig = connectionInfo == null ? null : connectionInfo.methodConfig;
        if (methodConfig == null || !methodConfig.enabled) {
            return null;
        }
        int[] includedIds = methodConfig.includedIds;
        boolean found = false;
        // A non-null include list wins and the exclude list is then ignored. Example: includedIds
        // {3, 7} passes featureId 7; featureId 5 returns null.
        if (includedIds != null) {
            int length = includedIds.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (includedIds[index] == featureId) {
                    found = true;
                    break;
                } else {
                    index++;
                }
            }
            if (!found) {
                return null;
            }
        } else {
            // Without an include list any id passes unless the exclude list contains it; both
            // lists null admit every id.
            int[] excludedIds = methodConfig.excludedIds;
            if (excludedIds != null) {
                int length2 = excludedIds.length;
                int index2 = 0;
                while (true) {
                    if (index2 >= length2) {
                        break;
                    } else if (excludedIds[index2] == featureId) {
                        found = true;
                        break;
                    } else {
                        index2++;
                    }
                }
                if (found) {
                    return null;
                }
            }
        }
        // Example: maxCount 5 returns the configuration while callCount is 0 to 4, and null once
        // it reaches 5.
        if (hostContext.callCount < methodConfig.maxCount) {
            return methodConfig;
        }
        return null;
    }

}
