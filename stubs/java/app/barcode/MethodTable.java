// Stand-in for the generated MethodToInvoke switch map (payload message).
package app.barcode;

public final class MethodTable {
    public static final int[] dispatchIds = {6, 7, 3, 1, 2, 4, 5};
}
