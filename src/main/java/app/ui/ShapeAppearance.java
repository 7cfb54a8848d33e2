package app.ui;

import shape.Corner;
import shape.FixedCornerSize;

public final class ShapeAppearance {
    public static final FixedCornerSize ZERO_CORNER = new FixedCornerSize(0.0F);

    public Corner topLeftCorner;
    public Corner bottomRightCorner;
    public Corner bottomLeftCorner;
    public Corner topRightCorner;

    /**
     * The parameter order (topLeft, bottomRight, topRight, bottomLeft) differs from the field
     * order. Callers passing corners by position must follow it.
     */
    public ShapeAppearance(Corner topLeft, Corner bottomRight, Corner topRight, Corner bottomLeft) {
        this.topLeftCorner = topLeft;
        this.topRightCorner = topRight;
        this.bottomLeftCorner = bottomLeft;
        this.bottomRightCorner = bottomRight;
    }
}
