/*
 * Lays out a CoordinatorLayout child and then reapplies a vertical offset on top of that layout
 * through a ViewOffsetHelper created at first layout. A pendingOffset set before the helper
 * existed is applied once after layout and then cleared.
 */
package app.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import coordinator.ViewBehavior;

public abstract class OffsetBehavior extends ViewBehavior {

    public ViewOffsetHelper offsetHelper;

    public OffsetBehavior() {
    }

    public OffsetBehavior(int i) {
        super(0);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        this.layoutChild(coordinatorLayout, child, layoutDirection);
        // Created lazily because the child view is first known here; later layouts reuse the same
        // helper.
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(child);
        }
        ViewOffsetHelper offsetHelper_ = this.offsetHelper;
        // Records the freshly laid-out position as the baseline that updateOffsets shifts from.
        offsetHelper_.topOffset = ((View) offsetHelper_.view).getTop();
        offsetHelper_.leftOffset = ((View) offsetHelper_.view).getLeft();
        this.offsetHelper.updateOffsets();
        if (this.pendingOffset != 0) {
            offsetHelper_ = this.offsetHelper;
            // Skipped when the helper is disabled or already at that offset; the pending value is
            // cleared in every case.
            if (offsetHelper_.enabled && offsetHelper_.targetOffset != this.pendingOffset) {
                offsetHelper_.targetOffset = this.pendingOffset;
                offsetHelper_.updateOffsets();
            }
            this.pendingOffset = 0;
        }
        return true;
    }

    /**
     * Subclasses may override this; the default calls the parent's q with the same arguments.
     */
    public void layoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        coordinatorLayout.q(child, layoutDirection);
    }

    public int pendingOffset = 0;

}
