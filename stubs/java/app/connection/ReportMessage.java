// Stand-in for Play services' telemetry report message.
package app.connection;

import com.google.android.gms.common.internal.MethodInvocation;

public final class ReportMessage {
    public final MethodInvocation record;
    public final int version;
    public final long batchPeriod;
    public final int maxBatchSize;

    public ReportMessage(MethodInvocation record, int version, long batchPeriod, int maxBatchSize) {
        this.record = record;
        this.version = version;
        this.batchPeriod = batchPeriod;
        this.maxBatchSize = maxBatchSize;
    }
}
