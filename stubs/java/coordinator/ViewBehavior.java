// Stand-in for CoordinatorLayout.Behavior.
package coordinator;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewBehavior {
    public ViewBehavior() {
    }

    public ViewBehavior(int unused) {
    }

    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return false;
    }

    /**
     * Unlike CoordinatorLayout.Behavior's, this onTouchEvent takes no parent layout.
     */
    public boolean onTouchEvent(View child, MotionEvent ev) {
        return false;
    }
}
