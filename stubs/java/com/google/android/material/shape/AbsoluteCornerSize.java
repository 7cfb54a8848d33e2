// Stand-in for Material's AbsoluteCornerSize.
package com.google.android.material.shape;

import com.google.android.material.shape.CornerSize;

public final class AbsoluteCornerSize implements CornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }
}
