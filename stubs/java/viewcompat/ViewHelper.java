// Stand-in for androidx ViewCompat's accessibility helpers.
package viewcompat;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.WeakHashMap;

public final class ViewHelper {
    public static final WeakHashMap viewMap = new WeakHashMap();

    public static void removeAccessibilityAction(View view, int actionId) {
    }

    public static void notifyAccessibilityStateChanged(View view, int changeType) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }
}
