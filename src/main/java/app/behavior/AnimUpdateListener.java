/*
 * Relays ValueAnimator frames to one of two handlers picked by kind. Kind 0 reads the animated
 * integer as an offset for an AppBarLayout behavior inside a CoordinatorLayout, compares it with
 * that behavior's current target offset, and removes the parent's scroll-forward and
 * scroll-backward accessibility actions. Any other kind forwards the animated fraction and the two
 * stored views to a FractionTransition.
 */
package app.behavior;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.data.AppUtils;

import nodecompat.AccessibilityActionWrapper;
import transition.FractionTransition;
import androidx.core.view.ViewCompat;

public final class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;
    public final View firstView;
    public final View secondView;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0:
                OffsetBehavior mTarget = (AppBarLayout.BaseBehavior) target;
                CoordinatorLayout mParent = (CoordinatorLayout) firstView;
                int offset = ((Integer) animator.getAnimatedValue()).intValue();
                ViewOffsetHelper helper = mTarget.offsetHelper;
                // With no offset helper yet, the current offset counts as 0.
                int newOffset = helper != null ? helper.targetOffset + 0 : 0;
                // Clamping to the full int range leaves the animated value unchanged, so this
                // compares the helper's offset with the animated offset directly.
                if (newOffset >= Integer.MIN_VALUE && newOffset <= Integer.MAX_VALUE
                        && newOffset != AppUtils.clamp(offset, Integer.MIN_VALUE, Integer.MAX_VALUE)) {
                    throw null;
                }
                // Each removal is followed by a state-change notification with change type 0, so
                // accessibility services see the reduced action list.
                ViewCompat.removeAccessibilityAction(mParent, AccessibilityActionWrapper.SCROLL_FORWARD.getId());
                ViewCompat.notifyAccessibilityStateChanged(mParent, 0);
                ViewCompat.removeAccessibilityAction(mParent, AccessibilityActionWrapper.SCROLL_BACKWARD.getId());
                ViewCompat.notifyAccessibilityStateChanged(mParent, 0);
                throw null;

            default:
                FractionTransition transition = (FractionTransition) this.target;
                float fraction = animator.getAnimatedFraction();
                int type = FractionTransition.TYPE;
                // The views go to update in constructor order, firstView then secondView.
                transition.update(this.firstView, this.secondView, fraction);
        }
    }

    /**
     * The views come before the target in the argument list, unlike the field order.
     */
    public AnimUpdateListener(int kind, View firstView, View secondView, Object target) {
        this.kind = kind;
        this.target = target;
        this.firstView = firstView;
        this.secondView = secondView;
    }

}
