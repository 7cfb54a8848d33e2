package app.connection;

import android.os.Bundle;

/**
 * Callbacks for when the client is connected or its connection is suspended.
 */
public interface ConnectionCallbacks {
    /**
     * Called when the connection is suspended.
     *
     * @param cause the reason for the suspension
     */
    void onConnectionSuspended(int cause);

    /**
     * Called when the client is connected.
     *
     * @param bundle data passed on connection, may be null
     */
    void onConnected(Bundle bundle);
}
