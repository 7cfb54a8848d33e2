// Stand-in for Material's BottomSheetBehavior (R8 member names).
package com.google.android.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior {
    public int state;

    // startSettling
    public void E(View child, int state, boolean animate) {
        this.state = state;
    }
}
