// Stand-in for androidx ActivityCompat/ContextCompat (read only for class initialisation).
package v;

public final class e_2 {
    public static final Object a = new Object();
}
