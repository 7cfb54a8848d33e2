// Stand-in for Material's RippleUtils.
package ripple;

import android.content.res.ColorStateList;

public final class RippleColors {
    public static ColorStateList toRippleColor(ColorStateList color) {
        return color != null ? color : ColorStateList.valueOf(0);
    }
}
