// Stand-in for Play services' Objects.equal (R8-renamed).
package app.data;

public final class CalibrationColumns {
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
