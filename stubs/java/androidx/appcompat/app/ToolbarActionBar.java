// Stand-in for AppCompat's ToolbarActionBar: the toolbar shows the title and the options menu.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

public class ToolbarActionBar extends ActionBar {
    public final Toolbar toolbar;
    public final Object mMenuCallback;

    public ToolbarActionBar(Toolbar toolbar, CharSequence title, AppCompatDelegateImpl.AppCompatWindowCallback callback) {
        this.toolbar = toolbar;
        this.mMenuCallback = callback;
        toolbar.setTitle(title);
        callback.activity.setActionBar(toolbar);
    }
}
