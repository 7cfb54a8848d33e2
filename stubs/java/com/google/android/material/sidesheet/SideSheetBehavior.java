// Stand-in for Material's SideSheetBehavior (R8 member names).
package com.google.android.material.sidesheet;

import app.drag.DragHelper;

public class SideSheetBehavior<V> {
    public int h;
    public DragHelper i;
    public int l;
    public int m;

    // setStateInternal
    public void r(int state) {
        h = state;
    }
}
