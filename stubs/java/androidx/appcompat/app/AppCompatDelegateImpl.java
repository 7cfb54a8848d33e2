// Stand-in for AppCompatDelegateImpl: host, window callback, action bar, menu inflater, title.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.MenuInflater;

public class AppCompatDelegateImpl {
    public final Object mHost;
    public final AppCompatWindowCallback mAppCompatWindowCallback;
    public ActionBar mActionBar;
    public MenuInflater mMenuInflater;
    public CharSequence mTitle;

    public static final class AppCompatWindowCallback {
        public final Activity activity;
        public Object actionBarCallback;

        AppCompatWindowCallback(Activity activity) {
            this.activity = activity;
        }
    }

    public AppCompatDelegateImpl(Activity host) {
        this.mHost = host;
        this.mAppCompatWindowCallback = new AppCompatWindowCallback(host);
        this.mTitle = host.getTitle();
    }

    // The theme has no window action bar, so there is none to make.
    public void initWindowDecorActionBar() {
    }

    public void invalidateOptionsMenu() {
        ((Activity) mHost).invalidateOptionsMenu();
    }

    // The delegate's post-setup step; nothing is left to apply here.
    public void P() {
    }
}
