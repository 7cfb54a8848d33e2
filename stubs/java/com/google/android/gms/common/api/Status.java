// Stand-in for Play services' Status.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public class Status {
    public static final Status g = new Status(15);
    public final int b;
    public ConnectionResult e;

    public Status(int statusCode) {
        this.b = statusCode;
    }
}
