// Stand-in for Play services' telemetry report message.
package app.connection;

import app.service.InvocationRecord;

public final class ReportMessage {
    public final InvocationRecord record;
    public final int version;
    public final long batchPeriod;
    public final int maxBatchSize;

    public ReportMessage(InvocationRecord record, int version, long batchPeriod, int maxBatchSize) {
        this.record = record;
        this.version = version;
        this.batchPeriod = batchPeriod;
        this.maxBatchSize = maxBatchSize;
    }
}
