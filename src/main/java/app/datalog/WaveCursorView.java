/*
 * Draws one column of the waveform. It fills the background and draws the on reading as a circle
 * centered at x = radius and y = onPoint. Two connector segments join it to its neighbors: one
 * runs from beyond the left edge to the center, the other from the center out to the right. In the
 * fragment's on/off mode it draws the off reading and its connectors the same way. The setters
 * only store values and do not invalidate, so changes show at the next draw.
 */
package app.datalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public final class WaveCursorView extends View
{
    // data members
    public final WaveFragment fragment;
    public Paint paint = new Paint();
    public int canvasColor = Color.WHITE;
    public int onPaintColor = Color.BLACK;
    public int offPaintColor = Color.BLACK;
    public int lineColor = Color.BLACK;
    /**
     * lineLength is 8dp in pixels and radius is half of it; at density 2.0 that is 16px and 8px,
     * so the right segment ends at x = 24.
     */
    public int lineLength = (int)TypedValue.
            applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, this.getResources().getDisplayMetrics());
    public int radius = lineLength / 2;
    public int onPoint = 0;
    public int offPoint = 0;
    public int onLineStart = 0;
    public int onLineEnd = 0;
    public int offLineStart = 0;
    public int offLineEnd = 0;

    // constructor/initializer
    public WaveCursorView(WaveFragment fragment, Context context)
    {
        super(context);

        this.fragment = fragment;

        setFilterTouchesWhenObscured(true);
    }

    // member methods
    @Override
    public final void onDraw(Canvas canvas)
    {
        canvas.drawColor(this.canvasColor);

        // draw on cursor
        paint.setColor(this.onPaintColor);
        paint.setStrokeWidth(5.0f);
        canvas.drawCircle(radius, this.onPoint, radius, paint);

        // draw off cursor
        if (this.fragment.onOff)
        {
            paint.setColor(this.offPaintColor);
            canvas.drawCircle(radius, this.offPoint, radius, paint);
        }

        // draw connector lines
        paint.setColor(this.lineColor);
        paint.setStrokeWidth(2.0f);
        // The left segment starts at x = -radius, outside the view, so its visible part runs from
        // the left edge to the circle center.
        canvas.drawLine(-radius, this.onLineStart, radius, this.onPoint, paint);
        canvas.drawLine(radius, this.onPoint, radius + this.lineLength, this.onLineEnd, paint);

        if (this.fragment.onOff)
        {
            canvas.drawLine(-radius, this.offLineStart, radius, this.offPoint, paint);
            canvas.drawLine(radius, this.offPoint, radius + this.lineLength, this.offLineEnd, paint);
        }
    }

    public final void setOnPoint(int onPoint) {this.onPoint = onPoint;}

    public final void setOffPoint(int offPoint) {this.offPoint = offPoint;}

    public final void setCanvasColor(int canvasColor) {this.canvasColor = canvasColor;}

    public final void setOnPaintColor(int onPaintColor) {this.onPaintColor = onPaintColor;}

    public final void setOffPaintColor(int offPaintColor) {this.offPaintColor = offPaintColor;}

    public final void setLineColor(int lineColor) {this.lineColor = lineColor;}
}
