package app.gps;

import app.device2.Result;

/**
 * The interrupter timer state ($TIMER): 1 off, 2 set, 3 on.
 */
public final class VtTimerResult extends Result {
    public int cmd;

    public VtTimerResult() {
        super(12);
    }

    @Override
    public String toString() {
        return "Timer " + cmd;
    }
}
