/*
 * Tints an animated drawable around its animation. At start it sets one color, picked from the
 * owner target's tint list for its current drawable state; at end it applies the whole tint list
 * again. Both do nothing when the tint list is null.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import tint.TintListener;
import tint.TintTarget;

/**
 * Helper class which applies the tint when the animation starts and when it ends.
 */
public final class TintAnimationCallback extends Animatable2.AnimationCallback {
  public final TintListener owner;
  public TintAnimationCallback(TintListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onAnimationEnd(Drawable drawable) {
    final ColorStateList tint = owner.target.tintList;
    if (tint != null) {
      DrawableCompat.setTintList(drawable, tint);
    }
  }

  @Override
  public final void onAnimationStart(Drawable drawable) {
    TintTarget state = owner.target;
    final ColorStateList tint = state.tintList;
    if (tint != null) {
      // getColorForState falls back to the list's default color when no entry matches the state.
      DrawableCompat.setTint(drawable, tint.getColorForState(state.drawableState, tint.getDefaultColor()));
    }
  }
}
