// Stand-in for androidx ViewCompat: the helpers the code calls, and its static view map.
package androidx.core.view;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.WeakHashMap;

public final class ViewCompat {
    public static final WeakHashMap viewMap = new WeakHashMap();

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static int getPaddingStart(View view) {
        return view.getPaddingStart();
    }

    public static int getPaddingEnd(View view) {
        return view.getPaddingEnd();
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        view.setPaddingRelative(start, top, end, bottom);
    }

    /**
     * Does nothing here, unlike ViewCompat, which removes the action.
     */
    public static void removeAccessibilityAction(View view, int actionId) {
    }

    /**
     * Ignores changeType, which ViewCompat puts on the event.
     */
    public static void notifyAccessibilityStateChanged(View view, int changeType) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }
}
