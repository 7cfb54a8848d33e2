// Stand-in for Play services' ResultCallback.
package com.google.android.gms.common.api;

import com.google.android.gms.common.api.Result;

public interface ResultCallback {
    void deliver(Result result);
}
