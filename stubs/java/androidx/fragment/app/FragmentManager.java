// Stand-in for androidx FragmentManager: the host activity and the fragments added to it.
package androidx.fragment.app;

import android.app.Activity;

import java.util.ArrayList;

public class FragmentManager {
    public final Activity activity;
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public void add(Fragment fragment) {
        fragment.manager = this;
        if (!fragments.contains(fragment)) fragments.add(fragment);
    }
}
