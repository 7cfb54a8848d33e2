// Stand-in for a ViewCompat static map (the same map ViewHelper holds).
package viewsupport;

import java.util.WeakHashMap;

public final class ViewStateRegistry {
    public static final WeakHashMap viewMap = viewcompat.ViewHelper.viewMap;
}
