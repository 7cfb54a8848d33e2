// Stand-in for AccessibilityNodeInfoCompat.
package nodecompat;

import android.view.accessibility.AccessibilityNodeInfo;

import infocompat.CollectionItemInfoWrapper;

public final class NodeInfoWrapper {
    public final AccessibilityNodeInfo nodeInfo;

    public NodeInfoWrapper(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public void setCollectionItemInfo(CollectionItemInfoWrapper info) {
        nodeInfo.setCollectionItemInfo(info == null ? null : info.info);
    }
}
