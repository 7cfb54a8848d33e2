// Stand-in for the generated MethodToInvoke switch map.
package app.barcode;

public final class MethodSwitchMap {
    public static final int[] values = {6, 7, 3, 1, 2, 4, 5};
}
