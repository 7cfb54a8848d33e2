// Stand-in for AppCompat's Toolbar: the platform toolbar, with the expanded-item holder (M).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import i.q_2;

public class Toolbar extends android.widget.Toolbar {
    public ExpandedPresenter M;

    public static final class ExpandedPresenter {
        public q_2 b;
    }

    public boolean backInvokedCallbackEnabled;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackInvokedCallbackEnabled(boolean enabled) {
        backInvokedCallbackEnabled = enabled;
    }
}
