// Stand-in for androidx FragmentHostCallback: holds the fragment manager (field Z).
package androidx.fragment.app;

import android.app.Activity;

public class v_2 {
    public final Activity activity;
    public final n0_2 Z;

    public v_2(Activity activity) {
        this.activity = activity;
        this.Z = new n0_2(activity);
    }
}
