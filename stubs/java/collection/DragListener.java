// Stand-in for androidx SparseArrayCompat's storage.
package collection;

public class DragListener {
    public int size;
    public Object[] values = new Object[10];
}
