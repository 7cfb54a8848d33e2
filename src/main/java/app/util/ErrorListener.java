package app.util;

import app.device.DeviceAdapter;

/**
 * Link errors of one Bluetooth meter (15 IBTVM, 16 VADER). A lost link ends the session, which
 * shows the connection-lost notice.
 */
public final class ErrorListener {
    public final int kind;

    public ErrorListener(int kind) {
        this.kind = kind;
    }

    public void onError(String message) {
        if ("lostBTConnection".equals(message)) {
            DeviceAdapter.reconnectPending = false;
            // The IBTVM link counts as closed, so a reconnect opens a new one.
            if (kind == 15) DeviceAdapter.ibtvmConnection.disconnectBt();
            DeviceAdapter.onDisconnected(kind == 15 ? "IBTVM" : "VADER");
        }
    }
}
