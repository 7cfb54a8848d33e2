/*
 * When called, opens the private SharedPreferences file "google_sdk_flags" and returns it, as a
 * Callable that can run on another thread.
 */
package app.prefs;

import android.content.Context;

import java.util.concurrent.Callable;

public final class SdkFlagsLoader implements Callable {
    public final Context context;

    public SdkFlagsLoader(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return this.context.getSharedPreferences("google_sdk_flags", 0);
    }
}
