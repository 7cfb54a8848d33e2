// Stand-in for ActivityResultRegistry.CallbackAndContract.
package androidx.activity.result;

public final class d {
    public final b_2 a;
    public final c.c_2 contract;

    public d(b_2 callback, c.c_2 contract) {
        this.a = callback;
        this.contract = contract;
    }
}
