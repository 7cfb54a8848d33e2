// Stand-in for androidx ActivityRecreator's reflective handles.
package v;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class g_2 {
    public static final Class a = find("android.app.ActivityThread");
    public static final Field b = field(android.app.Activity.class, "mMainThread");
    public static final Field c = field(android.app.Activity.class, "mToken");
    public static final Method d = null;
    public static final Method e = null;
    public static final Method f = null;
    public static final Handler g = new Handler(Looper.getMainLooper());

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
