// Stand-in for androidx SparseArrayCompat's storage.
package androidx.collection;

public class SparseArrayCompat {
    public int size;
    public Object[] values = new Object[10];
}
