/*
 * Adds vertical touch dragging on top of OffsetBehavior for a view inside a CoordinatorLayout.
 * onInterceptTouchEvent claims a move when a drag is flagged and the tracked pointer has travelled
 * more than the touch slop since lastY. onTouchEvent follows the active pointer, hands off to
 * another pointer when one lifts, and on cancel clears the drag flag, the pointer id and the
 * velocity tracker. Both methods share activePointerId, lastY, dragging and velocityTracker.
 */
package app.behavior;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class DragBehavior extends OffsetBehavior {

    public VelocityTracker velocityTracker;
    /**
     * -1 means no pointer is tracked; it is checked before any findPointerIndex lookup in the
     * intercept path.
     */
    public int activePointerId = -1;
    public int lastY;
    /**
     * Negative until the first intercepted event reads the scaled slop from ViewConfiguration.
     */
    public int touchSlop = -1;
    public boolean dragging;

    public DragBehavior() {
    }

    /**
     * The argument is ignored and 0 is passed up.
     */
    public DragBehavior(int i) {
        super(0);
    }

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout parent, View header, MotionEvent ev) {
        int y;
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // Example: with slop 8 and lastY 100, a move to y 110 is intercepted and lastY becomes
        // 110, while a move to y 105 falls through.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && this.dragging) {
            if (this.activePointerId != -1) {
                int activePointerIndex = ev.findPointerIndex(this.activePointerId);
                // The tracked pointer may no longer be in the event; nothing is intercepted then.
                if (activePointerIndex == -1) {
                    return false;
                }
                y = (int) ev.getY(activePointerIndex);
                if (Math.abs(y - this.lastY) > this.touchSlop) {
                    this.lastY = y;
                    return true;
                }
            } else {
                return false;
            }
        }
        // Any event other than a down, including a move within the slop, is only fed to the
        // velocity tracker.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            if (this.velocityTracker != null) {
                this.velocityTracker.addMovement(ev);
            }
            return false;
        }
        this.activePointerId = -1;
        ev.getX();
        ev.getY();
        throw null;
    }

    @Override
    public final boolean onTouchEvent(View header, MotionEvent ev) {
        int actionIndex;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(ev);
                    // Units of 1000 give velocity in pixels per second.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    this.velocityTracker.getYVelocity(this.activePointerId);
                    throw null;
                }
                // falls through to reset the drag state
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.activePointerId = -1;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                actionIndex = ev.findPointerIndex(this.activePointerId);
                if (actionIndex == -1) {
                    return false;
                }
                this.lastY = (int) ev.getY(actionIndex);
                throw null;
            case MotionEvent.ACTION_POINTER_UP:
                actionIndex = ev.getActionIndex();
                // Picks the other of the first two pointers: if index 0 lifted, pointer 1 takes
                // over, otherwise pointer 0 does.
                this.activePointerId = ev.getPointerId(actionIndex == 0 ? 1 : 0);
                // Adding 0.5 before the int cast rounds positive y to the nearest pixel instead of
                // truncating; e.g. 99.6 becomes 100.
                this.lastY = (int) (ev.getY(actionIndex == 0 ? 1 : 0) + 0.5f);
                break;
        }
        // Pointer-up and unhandled actions are fed to the tracker here; after a cancel it is
        // already null, so nothing is added.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }
        // Reports whether a drag is in progress; it is false once an up or cancel has reset the
        // state.
        return this.dragging;
    }

}
