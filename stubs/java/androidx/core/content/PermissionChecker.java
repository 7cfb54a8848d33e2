// Stand-in for androidx ContextCompat.checkSelfPermission.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        // No app-op check, unlike androidx's PermissionChecker.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
