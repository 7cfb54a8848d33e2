// Stand-in for androidx AnimatedVectorDrawableCompat: a drawable that draws through a delegate.
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class TintDrawable extends Drawable {
    public Drawable delegate;
    public Drawable.Callback callback;

    public TintDrawable(android.content.Context context) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) delegate.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        if (delegate != null) delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        if (delegate != null) delegate.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Always translucent; AnimatedVectorDrawableCompat reports its delegate's or vector
        // drawable's opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
