// Stand-in for AccessibilityNodeInfoCompat.AccessibilityActionCompat.
package nodecompat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Holds only an id; the library class also has a label.
 */
public final class AccessibilityActionWrapper {
    public static final AccessibilityActionWrapper SCROLL_FORWARD = new AccessibilityActionWrapper(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
    public static final AccessibilityActionWrapper SCROLL_BACKWARD = new AccessibilityActionWrapper(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
    private final int id;

    private AccessibilityActionWrapper(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
