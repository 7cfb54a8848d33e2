// Stand-in for Play services' Status.
package com.google.android.gms.common.api;

import app.common.ConnectionOutcome;

public class Status {
    public static final Status g = new Status(15);
    public final int b;
    public ConnectionOutcome e;

    public Status(int statusCode) {
        this.b = statusCode;
    }
}
