package gps.ibtvm;

import app.device2.Result;

/**
 * An IBTVM acknowledgement (@A1).
 */
public final class AckStatus extends Result {
    public AckStatus() {
        super(13);
    }
}
