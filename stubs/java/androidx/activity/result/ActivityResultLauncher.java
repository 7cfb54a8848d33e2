// Stand-in for androidx ActivityResultLauncher: launches through its registry under its key.
package androidx.activity.result;

import android.content.Intent;

public class ActivityResultLauncher {
    public final ActivityResultRegistry registry;
    public final String key;

    public ActivityResultLauncher(ActivityResultRegistry registry, String key) {
        this.registry = registry;
        this.key = key;
    }

    public void launch(Intent intent) {
        registry.launch(key, intent);
    }
}
