package gps;

import app.gps.GpsController;
import usb.ftdi.ConnectionBase;
import usb.ftdi.PollThread;

/**
 * The poll owner of a VoltTab session: its poll thread sends the keep-alive through the
 * controller. stream is set while the session reads.
 */
public class GpsConnection extends ConnectionBase {
    public final GpsController controller;
    public Object stream;

    public GpsConnection(GpsController controller) {
        this.controller = controller;
    }

    public final void startPolling() {
        stream = controller;
        pollThread = new PollThread(this);
        pollThread.start();
    }

    // The poll thread sends the keep-alive itself; each tick has nothing more to do.
    @Override
    public void pollDevice() {
    }
}
