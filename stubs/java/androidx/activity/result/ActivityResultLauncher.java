// Stand-in for androidx ActivityResultLauncher.
package androidx.activity.result;

import android.content.Intent;

public abstract class ActivityResultLauncher {
    public abstract void launch(Intent intent);

    public final void v0(Intent intent) {
        launch(intent);
    }
}
