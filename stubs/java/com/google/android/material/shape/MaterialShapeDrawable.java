// Stand-in for Material's MaterialShapeDrawable: a filled rectangle with a stroke.
package com.google.android.material.shape;

import com.google.android.material.shape.MaterialShapeDrawableState;

import com.google.android.material.shape.ShapeAppearanceModel;

import com.google.android.material.shape.Shapeable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MaterialShapeDrawable extends Drawable implements Shapeable {
    public final MaterialShapeDrawableState shapeState = new MaterialShapeDrawableState();
    public ShapeAppearanceModel model;
    public float elevation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialShapeDrawable(ShapeAppearanceModel model) {
        this.model = model;
    }

    public void initialize(Context context) {
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel model) {
        this.model = model;
        invalidateSelf();
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    public void applyAlpha(int elevation) {
        this.elevation = elevation;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws a plain rectangle in the paint's default color, ignoring the shape model, fill and
        // stroke that Material renders.
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
