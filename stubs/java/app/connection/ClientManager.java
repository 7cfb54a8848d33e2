// Stand-in for Play services' GoogleApiManager.
package app.connection;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientManager {
    public final Map clients = new ConcurrentHashMap();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean shouldReport() {
        return false;
    }
}
