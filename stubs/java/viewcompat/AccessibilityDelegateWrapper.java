// Stand-in for androidx AccessibilityDelegateCompat.
package viewcompat;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import nodecompat.NodeInfoWrapper;

public class AccessibilityDelegateWrapper {
    public final View.AccessibilityDelegate defaultDelegate = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        defaultDelegate.onInitializeAccessibilityEvent(host, event);
    }
}
