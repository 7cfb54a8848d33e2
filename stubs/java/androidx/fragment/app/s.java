// Stand-in for androidx Fragment under its R8 name.
package androidx.fragment.app;

public class s extends Fragment {
    public s() {
    }

    public s(int contentLayoutId) {
        super(contentLayoutId);
    }
}
