// Stand-in for androidx ActivityResultCallback under its R8 name (c = onActivityResult).
package androidx.activity.result;

public interface b_2 {
    void c(Object result);
}
