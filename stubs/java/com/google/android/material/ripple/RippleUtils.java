// Stand-in for Material's RippleUtils.
package com.google.android.material.ripple;

import android.content.res.ColorStateList;

public final class RippleUtils {
    public static ColorStateList toRippleColor(ColorStateList color) {
        // Returns the color unchanged, while Material derives a ripple state list from it.
        return color != null ? color : ColorStateList.valueOf(0);
    }
}
