/*
 * Drawable constant state that builds a TintDrawable around a drawable made from the wrapped
 * state. Each newDrawable variant creates the wrapper, sets its delegate and registers the
 * wrapper's callback on it. Theme support and changing configurations are taken straight from the
 * wrapped state.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Constant state that wraps every drawable made from the delegate state in a {@link TintDrawable}.
 */
public final class TintDrawableState extends Drawable.ConstantState {
  public final Drawable.ConstantState delegate;
  public TintDrawableState(Drawable.ConstantState delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Drawable newDrawable() {
    TintDrawable drawable = new TintDrawable(null);
    drawable.delegate = delegate.newDrawable();
    // Setting the callback makes the delegate's invalidate and schedule requests go to the
    // wrapper's callback.
    drawable.delegate.setCallback(drawable.callback);
    return drawable;
  }

  @Override
  public final Drawable newDrawable(Resources res) {
    TintDrawable drawable = new TintDrawable(null);
    drawable.delegate = delegate.newDrawable(res);
    drawable.delegate.setCallback(drawable.callback);
    return drawable;
  }

  @Override
  public final Drawable newDrawable(Resources res, Resources.Theme theme) {
    TintDrawable drawable = new TintDrawable(null);
    drawable.delegate = delegate.newDrawable(res, theme);
    drawable.delegate.setCallback(drawable.callback);
    return drawable;
  }

  @Override
  public final boolean canApplyTheme() {
    return delegate.canApplyTheme();
  }

  @Override
  public final int getChangingConfigurations() {
    return delegate.getChangingConfigurations();
  }
}
