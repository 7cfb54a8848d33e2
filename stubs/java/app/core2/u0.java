// Stand-in for AppCompat's ToolbarActionBar: the toolbar shows the title and the options menu.
package app.core2;

import androidx.appcompat.widget.Toolbar;

public class u0 extends u1.g_2 {
    public final Toolbar toolbar;
    public final Object x;

    public u0(Toolbar toolbar, CharSequence title, h0_2.Callback callback) {
        this.toolbar = toolbar;
        this.x = callback;
        toolbar.setTitle(title);
        callback.activity.setActionBar(toolbar);
    }
}
