// Stand-in for Material's R.styleable.MaterialRadioButton.
package com.google.android.material;

public final class R {
    public static final class styleable {
        public static final int[] MaterialRadioButton = {android.R.attr.buttonTint};
    }
}
