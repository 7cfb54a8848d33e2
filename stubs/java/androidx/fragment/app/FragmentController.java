// Stand-in for androidx FragmentController: holds the host callbacks (mHost).
package androidx.fragment.app;

import android.app.Activity;

public final class FragmentController {
    public final FragmentHostCallback mHost;

    public FragmentController(Activity activity) {
        this.mHost = new FragmentHostCallback(activity);
    }
}
