package app.device2;

import android.content.Context;

import javax.security.auth.x500.X500Principal;

/**
 * Result of the device checks (0 passed, 1 emulator, 2 rooted) and the debug certificate's
 * subject, whose builds skip them.
 */
public final class DebugSigner {
    public static final X500Principal expectedPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");
    public final Context context;
    public int count;

    public DebugSigner(Context context) {
        this.context = context;
    }
}
