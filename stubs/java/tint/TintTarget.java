// Stand-in for Material's MaterialCheckBox tint state.
package tint;

import android.content.res.ColorStateList;

public class TintTarget {
    public ColorStateList tintList;
    public int[] drawableState;
}
