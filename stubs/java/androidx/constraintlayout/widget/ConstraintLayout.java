// Stand-in for androidx ConstraintLayout: a frame whose children may sit between vertical anchors with a bias.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import r.d;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new d(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof d;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new d(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new d(p.width, p.height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            d params = (d) child.getLayoutParams();
            if (params.guidePercent >= 0) {
                int y = (int) (height * params.guidePercent);
                child.layout(child.getLeft(), y, child.getRight(), y);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            d params = (d) child.getLayoutParams();
            if (params.i == -1 && params.l == -1) continue;
            int from = anchor(params.i, 0) + params.topMargin;
            int to = anchor(params.l, height) - params.bottomMargin;
            int y = from + (int) (Math.max(0, to - from - child.getMeasuredHeight()) * params.F);
            child.layout(child.getLeft(), y, child.getRight(), y + child.getMeasuredHeight());
        }
    }

    private int anchor(int id, int parentEdge) {
        if (id == -1 || id == getId()) return parentEdge;
        View view = findViewById(id);
        return view == null ? parentEdge : view.getTop();
    }
}
