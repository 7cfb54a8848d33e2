// Stand-in for Material's MaterialButtonToggleGroup.
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaterialButtonToggleGroup extends LinearLayout {
    public static int k;

    public MaterialButtonToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Whether the child at the index is shown.
    public boolean d(int index) {
        return getChildAt(index).getVisibility() != GONE;
    }
}
