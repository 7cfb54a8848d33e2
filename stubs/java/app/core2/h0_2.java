// Stand-in for AppCompatDelegateImpl (R8 field names): host, window callback, action bar, menu inflater, title.
package app.core2;

import android.app.Activity;
import android.view.MenuInflater;

import u1.g_2;

public class h0_2 {
    public final Object j;
    public final Callback m;
    public g_2 o;
    public MenuInflater p;
    public CharSequence q;

    public static final class Callback {
        public final Activity activity;
        public Object b;

        Callback(Activity activity) {
            this.activity = activity;
        }
    }

    public h0_2(Activity host) {
        this.j = host;
        this.m = new Callback(host);
        this.q = host.getTitle();
    }

    // initWindowDecorActionBar: the theme has no window action bar, so there is none to make.
    public void D() {
    }

    // invalidateOptionsMenu
    public void d() {
        ((Activity) j).invalidateOptionsMenu();
    }

    // The delegate's post-setup step; nothing is left to apply here.
    public void P() {
    }
}
