// Stand-in for Material's SwipeDismissBehavior (R8 member names).
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    public m0.d a;
    public int d;
    public float f;
    public float g;

    // canSwipeDismissView
    public boolean r(View view) {
        return true;
    }
}
