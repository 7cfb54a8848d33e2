/*
 * Supplies accessibility node and event details for three Material widget kinds, chosen by the
 * kind code passed in with the target. Kind 1 treats the target as a MaterialButtonToggleGroup and
 * reports the host button's position among the group's counted buttons as collection item info.
 * Kind 2 mirrors a CheckableImageButton's checkable and checked state onto nodes and events. Any
 * other kind marks a NavigationMenuItemView node checkable. Every branch first lets the default
 * delegate fill the node, then sets only the fields it cares about.
 */
package app.behavior;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import infocompat.CollectionItemInfoWrapper;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.AccessibilityDelegateCompat;

public final class AccessibilityHelper extends AccessibilityDelegateCompat {

    /**
     * Selects the branch in both callbacks; the target must be of the class that branch casts to,
     * or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        switch (kind) {
            case 1:
                defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) this.target;
                int l = MaterialButtonToggleGroup.k;
                // Stays -1 when the host is not a MaterialButton or is not found among the group's
                // children.
                int i = -1;
                if (host instanceof MaterialButton) {
                    int j = 0;
                    int k = 0;
                    // Walks the children in order and counts only MaterialButton children before
                    // the host for which d(k) is true; e.g. with children [counted button,
                    // divider, uncounted button, host], the host gets index 1.
                    while (true) {
                        if (k >= group.getChildCount()) {
                            break;
                        }
                        if (group.getChildAt(k) == host) {
                            i = j;
                            break;
                        }
                        if (group.getChildAt(k) instanceof MaterialButton && group.d(k)) {
                            ++j;
                        }
                        ++k;
                    }
                }

                // Position i is passed together with the host's checked state, so the node reports
                // both where the button sits and whether it is checked.
                info.setCollectionItemInfo(CollectionItemInfoWrapper.obtain(0, 1, i, 1, ((MaterialButton) host).isChecked()));
                return;
            case 2:
                defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                info.nodeInfo.setCheckable(((CheckableImageButton) this.target).e);
                info.nodeInfo.setChecked(((CheckableImageButton) this.target).isChecked());
                return;
            default:
                defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                info.nodeInfo.setCheckable(((NavigationMenuItemView) this.target).x_3);
        }
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        // Only kind 2 adds anything to the event, the checked flag, so events agree with the node
        // info.
        switch (kind) {
            case 2:
                super.onInitializeAccessibilityEvent(host, event);
                event.setChecked(((CheckableImageButton) this.target).isChecked());
                return;
            default:
                super.onInitializeAccessibilityEvent(host, event);
        }
    }

    public AccessibilityHelper(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

}
