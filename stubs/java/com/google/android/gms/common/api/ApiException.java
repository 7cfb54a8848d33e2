// Stand-in for Play services' ApiException.
package com.google.android.gms.common.api;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        // Sets no exception message; the library builds one from the status.
        this.status = status;
    }
}
