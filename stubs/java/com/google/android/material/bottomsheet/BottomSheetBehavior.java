// Stand-in for Material's BottomSheetBehavior.
package com.google.android.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior {
    public int state;

    /**
     * Jumps straight to the target state, skipping the settling phase and animation Material runs.
     */
    public void startSettling(View child, int state, boolean animate) {
        this.state = state;
    }
}
