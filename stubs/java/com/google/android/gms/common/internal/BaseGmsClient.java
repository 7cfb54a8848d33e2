// Stand-in for Play services' BaseGmsClient.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.internal.ConnectionInfo;

public class BaseGmsClient {
    public int serviceVersion;
    public ConnectionInfo connectionInfo;

    /**
     * Always false in this stub, while the real client reports whether a connection attempt is
     * under way.
     */
    public boolean isConnecting() {
        return false;
    }
}
