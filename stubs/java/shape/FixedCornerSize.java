// Stand-in for Material's AbsoluteCornerSize.
package shape;

public final class FixedCornerSize implements Corner {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }
}
