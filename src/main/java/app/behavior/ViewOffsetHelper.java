/*
 * Moves a view to a target top offset relative to its last laid-out position, and puts its left
 * edge back on the laid-out left. topOffset and leftOffset hold that baseline and must be set
 * after each layout, before updateOffsets is called.
 */
package app.behavior;

import android.view.View;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

public final class ViewOffsetHelper {

    public final Object view;
    public int topOffset;
    public int leftOffset;
    public int targetOffset;
    public boolean enabled = true;

    public final void updateOffsets() {
        Object viewRef;
        viewRef = this.view;
        View target = (View) viewRef;
        // Subtracts the shift already applied, so repeated calls are idempotent; e.g. baseline top
        // 50, current top 60 and target 20 give offsetTopAndBottom(10), ending at top 70.
        int offsetTop = this.targetOffset - (((View) viewRef).getTop() - this.topOffset);
        WeakHashMap viewMap = ViewCompat.viewMap;
        target.offsetTopAndBottom(offsetTop);
        viewRef = this.view;
        // The horizontal target is fixed at 0, so any left shift is undone.
        int offsetLeft = 0 - (((View) viewRef).getLeft() - this.leftOffset);
        ((View) viewRef).offsetLeftAndRight(offsetLeft);
    }

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

}
