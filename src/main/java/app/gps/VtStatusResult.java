package app.gps;

import app.device2.Result;

/**
 * A GPS status sentence the app does not use.
 */
public final class VtStatusResult extends Result {
    public VtStatusResult() {
        super(11);
    }
}
