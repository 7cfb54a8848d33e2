// Stand-in for androidx ActivityRecreator's reflective handles.
package androidx.core.app;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ActivityRecreator {
    public static final Class activityThreadClass = find("android.app.ActivityThread");
    public static final Field mainThreadField = field(android.app.Activity.class, "mMainThread");
    public static final Field tokenField = field(android.app.Activity.class, "mToken");
    /**
     * Fixed null here, where androidx looks up these ActivityThread methods by reflection.
     */
    public static final Method performStopActivity3ParamsMethod = null;
    public static final Method performStopActivity2ParamsMethod = null;
    public static final Method requestRelaunchActivityMethod = null;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Class find(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(Class owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }
}
