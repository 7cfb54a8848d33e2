/*
 * A radio button that can tint its button from the Material theme colours. The constructor wraps
 * the context in the radio button style and reads an explicit tint and a flag from the styled
 * attributes. When the flag is on and no tint is set, onAttachedToWindow builds a four-state
 * ColorStateList from theme attributes and applies it. The list is built once and cached in
 * tintList.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pelsavik.android.vmlite.R;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import app.data.AppUtils;
import app.device2.AppConstants;

public final class MaterialThemeRadioButton extends AppCompatRadioButton {
    /**
     * Four state sets in the same order as the colours in getMaterialThemeColorsTintList. A
     * negative entry means that state must be absent.
     */
    public static final int[][] STATE_LISTS = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialThemeRadioButton(Context context, AttributeSet attrs) {
        super(AppConstants.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
        Context themedContext = this.getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, com.google.android.material.R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Index 0 of the styled array is the button tint, applied only when the attribute is
        // present.
        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, AppUtils.getColorStateList(themedContext, attributes, 0));
        }

        // Index 1 is the theme-colour flag and defaults to false. The array must be recycled after
        // its last read.
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        attributes.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicit tint, from attributes or set in code, takes priority: theme colours are
        // applied only when no tint is set.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built lazily once; later calls reuse the cached list rather than resolving the theme
        // again.
        if (this.tintList == null) {
            int colorControlActivated = AppUtils.resolveThemeColor(this, R.attr.colorControlActivated);
            int colorOnSurface = AppUtils.resolveThemeColor(this, R.attr.colorOnSurface);
            int colorSurface = AppUtils.resolveThemeColor(this, R.attr.colorSurface);
            int[][] states = STATE_LISTS;
            // Each entry is AppUtils.layerColor of colorSurface with a theme colour at the given
            // fraction: colorControlActivated at 1.0 for the first state set, colorOnSurface at
            // 0.54 for the second, and 0.38 for the last two.
            int[] colors = new int[]{AppUtils.layerColor(colorSurface, 1.0F, colorControlActivated), AppUtils.layerColor(colorSurface, 0.54F, colorOnSurface), AppUtils.layerColor(colorSurface, 0.38F, colorOnSurface), AppUtils.layerColor(colorSurface, 0.38F, colorOnSurface)};
            this.tintList = new ColorStateList(states, colors);
        }

        return this.tintList;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        ColorStateList tint;
        if (useMaterialThemeColors) {
            tint = this.getMaterialThemeColorsTintList();
        } else {
            tint = null;
        }

        // Turning the flag off passes null, which also clears any tint that was set earlier.
        CompoundButtonCompat.setButtonTintList(this, tint);
    }
}
