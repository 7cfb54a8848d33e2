/*
 * Draws one horizontal dashed line across the view's width, 3dp from the top. The line uses a 2px
 * stroke of 10px dashes and 5px gaps, in the public color.
 */
package app.datalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public final class DashedLineView extends View
{
    // data members
    public Paint paint = new Paint();
    public int color = Color.BLACK;
    /**
     * Field initializers run after super(context), so resources are already available here; the
     * 3dp is converted to pixels once, at construction density.
     */
    public  int lineY = (int)TypedValue.
            applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, this.getResources().getDisplayMetrics());

    // constructor/initializer
    public DashedLineView(Context context)
    {
        super(context);

        setFilterTouchesWhenObscured(true);
    }

    // member methods
    @Override
    public final void onDraw(Canvas canvas)
    {
        paint.setColor(this.color);
        paint.setStrokeWidth(2.0f);
        paint.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 0));
        canvas.drawLine(0f, lineY, this.getWidth(), lineY, paint);
    }
}
