// Stand-in for androidx ActivityResultRegistry (R8 field names): keys, callbacks and pending results.
package androidx.activity.result;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class f_2 {
    private static int nextRequestCode = 0x10000;
    public final Map<Integer, String> b = new HashMap<>();
    public final Map<String, Integer> c = new HashMap<>();
    public final ArrayList<String> e = new ArrayList<>();
    public final Map<String, d> f = new HashMap<>();
    public final Map<String, Object> g = new HashMap<>();
    public final Bundle h = new Bundle();

    public abstract void onLaunch(int requestCode, Intent intent);

    public final c_2 register(String key, Object contract, b_2 callback) {
        int requestCode = nextRequestCode++;
        b.put(requestCode, key);
        c.put(key, requestCode);
        f.put(key, new d(callback, (c.c_2) contract));
        return new c_2(this, key);
    }

    public final void launch(String key, Intent intent) {
        e.add(key);
        onLaunch(c.get(key), intent);
    }

    // dispatchResult: true when the request code belongs to a registered launcher.
    public final boolean a(int requestCode, int resultCode, Intent data) {
        String key = b.get(requestCode);
        if (key == null) return false;
        d callback = f.get(key);
        Object output = callback.contract.parseResult(resultCode, data);
        if (e.remove(key) && callback.a != null) {
            callback.a.c(output);
        } else {
            g.put(key, output);
        }
        return true;
    }
}
