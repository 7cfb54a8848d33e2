package gps.ibtvm;

import app.device2.Result;

/**
 * An IBTVM range list finished (@R2).
 */
public final class RangeDoneStatus extends Result {
    public RangeDoneStatus() {
        super(14);
    }
}
