// Stand-in for Material's MaterialShapeDrawableState.
package com.google.android.material.shape;

import android.content.res.ColorStateList;

public class MaterialShapeDrawableState {
    public float strokeWidth;
    public ColorStateList strokeColor;
}
