/*
 * Holds a shape's four corner sizes, one field per corner. ZERO_CORNER is a shared corner of size
 * zero.
 */
package app.ui;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.AbsoluteCornerSize;

public final class ShapeAppearance {
    public static final AbsoluteCornerSize ZERO_CORNER = new AbsoluteCornerSize(0.0F);

    public CornerSize topLeftCorner;
    public CornerSize bottomRightCorner;
    public CornerSize bottomLeftCorner;
    public CornerSize topRightCorner;

    /**
     * The argument order is top-left, bottom-right, top-right, bottom-left, not clockwise, so
     * callers must pass the corners in this order.
     */
    public ShapeAppearance(CornerSize topLeft, CornerSize bottomRight, CornerSize topRight, CornerSize bottomLeft) {
        this.topLeftCorner = topLeft;
        this.topRightCorner = topRight;
        this.bottomLeftCorner = bottomLeft;
        this.bottomRightCorner = bottomRight;
    }
}
