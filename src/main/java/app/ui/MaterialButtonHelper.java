/*
 * Builds and updates a button's background. A RippleDrawable wraps an inset LayerDrawable, which
 * holds a stroke-only surface layer and a tinted shape layer, with a separate shape as the ripple
 * mask. The style fields are read by updateInternalShape, which builds the whole stack and
 * installs it through setInternalBackground. updateShape and updateStroke then change those layers
 * in place, finding them through getLayer, which returns null until the stack has been built.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import app.data.AppUtils;

import com.google.android.material.button.MaterialButton;
import com.pelsavik.android.vmlite.R;

import com.google.android.material.ripple.RippleUtils;

import com.google.android.material.shape.Shapeable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.MaterialShapeDrawableState;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {

    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearance;

    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public MaterialShapeDrawable rippleMask;
    public int rippleAlpha;
    public RippleDrawable rippleDrawable;
    /**
     * State flags read and written by callers; of these, only useSurfaceColor is read here, when
     * choosing the surface layer's stroke colour.
     */
    public boolean dirty;
    public boolean useSurfaceColor = false;

    public boolean initialized = false;
    public boolean pendingUpdate = false;

    public boolean elevated = true;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * Saves the model first, so a later build uses it even when no drawables exist yet. It then
     * reshapes both layers and the ripple mask, so all three keep the same outline.
     */
    public final void updateShape(ShapeAppearanceModel model) {
        shapeAppearance = model;
        if (getLayer(false) != null) {
            getLayer(false).setShapeAppearanceModel(model);
        }

        if (getLayer(true) != null) {
            getLayer(true).setShapeAppearanceModel(model);
        }

        Shapeable rippleLayer = getRippleLayer();
        if (rippleLayer != null) {
            rippleLayer.setShapeAppearanceModel(model);
        }
    }

    /**
     * Keeps the content padding relative to the insets unchanged. For example, with top padding
     * 20, an old insetTop of 4 and a new top of 6, the new top padding is 20 + 6 - 4 = 22.
     */
    public final void updatePadding(int top, int bottom) {
        MaterialButton button = this.button;
        WeakHashMap viewMap = ViewCompat.viewMap;
        int start = ViewCompat.getPaddingStart(button);
        int paddingTop = button.getPaddingTop();
        int end = ViewCompat.getPaddingEnd(button);
        int paddingBottom = button.getPaddingBottom();
        int insetTop2 = this.insetTop;
        int insetBottom2 = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        // The background is rebuilt with the new insets only while initialized is false.
        if (!this.initialized) {
            updateInternalShape();
        }
        ViewCompat.setPaddingRelative(button, start, (paddingTop + top) - insetTop2, end, (paddingBottom + bottom) - insetBottom2);
    }

    public final void updateInternalShape() {
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(shapeAppearance);
        drawable.initialize(button.getContext());
        DrawableCompat.setTintList(drawable, backgroundTint);
        PorterDuff.Mode tintMode = this.tintMode;
        if (tintMode != null) {
            DrawableCompat.setTintMode(drawable, tintMode);
        }
        // Writing strokeWidth straight into the state needs invalidateSelf to redraw. A changed
        // stroke colour needs onStateChange so the colour for the current state is picked again.
        drawable.shapeState.strokeWidth = strokeWidth;
        drawable.invalidateSelf();
        ColorStateList colorStateList = strokeColor;
        MaterialShapeDrawableState drawableState = drawable.shapeState;
        if (drawableState.strokeColor != colorStateList) {
            drawableState.strokeColor = colorStateList;
            drawable.onStateChange(drawable.getState());
        }
        MaterialShapeDrawable drawable2 = new MaterialShapeDrawable(shapeAppearance);
        // Tint 0 makes this layer's fill transparent, so it draws only a stroke. That stroke is
        // colorSurface when useSurfaceColor is set, and transparent otherwise.
        drawable2.setTint(0);
        int color = useSurfaceColor ? AppUtils.resolveThemeColor(button, R.attr.colorSurface) : 0;
        drawable2.shapeState.strokeWidth = strokeWidth;
        drawable2.invalidateSelf();
        ColorStateList csl = ColorStateList.valueOf(color);
        MaterialShapeDrawableState drawableState3 = drawable2.shapeState;
        if (drawableState3.strokeColor != csl) {
            drawableState3.strokeColor = csl;
            drawable2.onStateChange(drawable2.getState());
        }
        MaterialShapeDrawable drawable3 = new MaterialShapeDrawable(shapeAppearance);
        rippleMask = drawable3;
        // -1 is 0xFFFFFFFF, an opaque tint, so the mask limits the ripple to the full shape
        // outline.
        DrawableCompat.setTint(drawable3, -1);
        ColorStateList ripple = RippleUtils.toRippleColor(rippleColor);
        // Order sets the layer indexes getLayer depends on: the surface layer is drawn first at 0,
        // and the filled shape on top at 1.
        Drawable[] drawableArr = {drawable2, drawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        InsetDrawable insetDrawable = new InsetDrawable((Drawable) layerDrawable, insetLeft, insetTop, insetRight, insetBottom);
        MaterialButton materialButton = button;
        MaterialShapeDrawable drawable4 = rippleMask;
        RippleDrawable rippleDrawable = new RippleDrawable(ripple, insetDrawable, drawable4);
        this.rippleDrawable = rippleDrawable;
        materialButton.setInternalBackground(rippleDrawable);

        // After installing, the shape layer gets rippleAlpha and the button's current drawable
        // state, so it matches the button right away.
        MaterialShapeDrawable layer = getLayer(false);
        if (layer != null) {
            layer.applyAlpha(rippleAlpha);
            layer.setState(button.getDrawableState());
        }
    }

    /**
     * Reapplies strokeWidth and strokeColor to the shape layer, and the surface stroke to the
     * surface layer. It does nothing before the stack is built, and updates the surface layer only
     * when the shape layer also exists.
     */
    public final void updateStroke() {
        int none = 0;
        MaterialShapeDrawable layer = getLayer(false);
        MaterialShapeDrawable layer2 = getLayer(true);
        if (layer != null) {
            layer.shapeState.strokeWidth = strokeWidth;
            layer.invalidateSelf();
            ColorStateList colorStateList = strokeColor;
            MaterialShapeDrawableState drawableState = layer.shapeState;
            if (drawableState.strokeColor != colorStateList) {
                drawableState.strokeColor = colorStateList;
                layer.onStateChange(layer.getState());
            }
            if (layer2 != null) {
                int color = useSurfaceColor ? AppUtils.resolveThemeColor(button, R.attr.colorSurface) : none;
                layer2.shapeState.strokeWidth = strokeWidth;
                layer2.invalidateSelf();
                ColorStateList csl = ColorStateList.valueOf(color);
                MaterialShapeDrawableState drawableState2 = layer2.shapeState;
                if (drawableState2.strokeColor != csl) {
                    drawableState2.strokeColor = csl;
                    layer2.onStateChange(layer2.getState());
                }
            }
        }
    }

    // The ripple wraps an inset around two layers: the surface background (0) and the shape (1).
    public final MaterialShapeDrawable getLayer(boolean surfaceLayer) {
        MaterialShapeDrawable layer;
        LayerDrawable layerDrawable = rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            // Assumes the stack from updateInternalShape; a different drawable in slot 0 would
            // fail these casts.
            InsetDrawable inset = (InsetDrawable) rippleDrawable.getDrawable(0);
            LayerDrawable lay_dr = (LayerDrawable) inset.getDrawable();
            int lay_num = (!surfaceLayer ? 1 : 0);
            layer = (MaterialShapeDrawable) lay_dr.getDrawable(lay_num);
        } else {
            layer = null;
        }
        return layer;
    }

    /**
     * A RippleDrawable with content and a mask has two layers, so index 1 is the mask shape. When
     * there are more than two layers, index 2 is used, and fewer than two gives null.
     */
    public final Shapeable getRippleLayer() {
        LayerDrawable layerDrawable = rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            int numberOfLayers = rippleDrawable.getNumberOfLayers();
            return (Shapeable) (numberOfLayers > 2 ? rippleDrawable.getDrawable(2) : rippleDrawable.getDrawable(1));
        }
        return null;
    }
}
