// Stand-in for Play services' GoogleApiManager.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleApiManager {
    public final Map clients = new ConcurrentHashMap();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean shouldReport() {
        return false;
    }
}
