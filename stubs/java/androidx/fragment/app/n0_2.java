// Stand-in for androidx FragmentManager: the host activity and the fragments added to it.
package androidx.fragment.app;

import android.app.Activity;

import java.util.ArrayList;

public class n0_2 {
    public final Activity activity;
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public n0_2(Activity activity) {
        this.activity = activity;
    }

    public void add(Fragment fragment) {
        fragment.manager = this;
        if (!fragments.contains(fragment)) fragments.add(fragment);
    }
}
