// Stand-in for androidx FragmentController: holds the host callbacks (field b).
package androidx.fragment.app;

import android.app.Activity;

public final class FragmentController {
    public final v_2 b;

    public FragmentController(Activity activity) {
        this.b = new v_2(activity);
    }
}
