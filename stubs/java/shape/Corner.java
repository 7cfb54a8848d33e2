// Stand-in for Material's CornerSize.
package shape;

public interface Corner {
}
