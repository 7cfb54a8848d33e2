package app.gps;

import gps.GpsConnection;

/**
 * Keeps a VoltTab session alive; reset between sessions, shut down with the app.
 */
public final class VoltTabHandler extends GpsConnection {
    public VoltTabHandler(GpsController controller) {
        super(controller);
    }

    public void reset() {
        stream = null;
        disconnect(null, true, true);
        VoltageParser.mWD_UnansweredCnt = 0;
    }

    public void shutdown() {
        reset();
        controller.stop();
    }
}
