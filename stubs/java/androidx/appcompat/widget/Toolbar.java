// Stand-in for AppCompat's Toolbar: the platform toolbar, with the expanded-item presenter.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.MenuItemImpl;

public class Toolbar extends android.widget.Toolbar {
    public ExpandedPresenter mExpandedMenuPresenter;

    public static final class ExpandedPresenter {
        public MenuItemImpl mCurrentExpandedItem;
    }

    public boolean backInvokedCallbackEnabled;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the flag; AppCompat's Toolbar also registers or drops its back callback.
     */
    public void setBackInvokedCallbackEnabled(boolean enabled) {
        backInvokedCallbackEnabled = enabled;
    }
}
