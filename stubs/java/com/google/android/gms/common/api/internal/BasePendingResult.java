// Stand-in for Play services' BasePendingResult.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import app.connection.PendingResultState;

public class BasePendingResult {
    public static final PendingResultState A = new PendingResultState();
    public final Object v = new Object();
    public boolean y;
    public Object result;

    public boolean a0() {
        return result != null;
    }

    public Object Z(Status status) {
        return status;
    }

    public void b0(Object result) {
        this.result = result;
    }
}
