package app.vader;

import app.gps.GpsController;
import gps.ibtvm.BluetoothController;
import sync.ResultSink;

/**
 * A VADER meter: the VoltTab command set carried over a Bluetooth SPP link.
 */
public final class VaderConnection extends GpsController implements ResultSink {
    public BluetoothController controller;
    public boolean started = false;
    public String address = "";

    public VaderConnection() {
        logTag = "VaderConnection";
    }

    public Boolean connect() {
        connected = controller != null && controller.connect(address);
        return connected;
    }

    public void disconnect() {
        if (controller != null) controller.disconnect();
        connected = false;
    }

    @Override
    public boolean writeLine(byte[] line) {
        if (controller == null || !controller.connected) return false;
        controller.write(line);
        return true;
    }
}
