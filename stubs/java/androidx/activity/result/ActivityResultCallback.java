// Stand-in for androidx ActivityResultCallback.
package androidx.activity.result;

public interface ActivityResultCallback extends b_2 {
    void onActivityResult(Object result);

    @Override
    default void c(Object result) {
        onActivityResult(result);
    }
}
