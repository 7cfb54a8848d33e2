// Stand-in for the registry's launcher (ActivityResultLauncher under its R8 name).
package androidx.activity.result;

import android.content.Intent;

public class c_2 extends ActivityResultLauncher {
    public final f_2 registry;
    public final String key;

    public c_2(f_2 registry, String key) {
        this.registry = registry;
        this.key = key;
    }

    @Override
    public void launch(Intent intent) {
        registry.launch(key, intent);
    }
}
