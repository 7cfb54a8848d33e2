// Stand-in for AccessibilityNodeInfoCompat.
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import infocompat.CollectionItemInfoWrapper;

public final class AccessibilityNodeInfoCompat {
    public final AccessibilityNodeInfo nodeInfo;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public void setCollectionItemInfo(CollectionItemInfoWrapper info) {
        nodeInfo.setCollectionItemInfo(info == null ? null : info.info);
    }
}
