package app.gps;

import app.device2.Result;

/**
 * The range the meter confirmed ($RANGE), as an app range index, or -1.
 */
public final class VtRangeResult extends Result {
    public int range = -1;

    public VtRangeResult() {
        super(10);
    }

    @Override
    public String toString() {
        return "Range " + range;
    }
}
