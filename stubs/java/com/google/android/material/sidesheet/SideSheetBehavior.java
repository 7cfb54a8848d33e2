// Stand-in for Material's SideSheetBehavior.
package com.google.android.material.sidesheet;

import androidx.customview.widget.ViewDragHelper;

public class SideSheetBehavior<V> {
    public int state;
    public ViewDragHelper viewDragHelper;
    public int innerMargin;
    public int childWidth;

    /**
     * Only stores the state, while Material also updates the sheet and notifies its callbacks.
     */
    public void setStateInternal(int state) {
        this.state = state;
    }
}
