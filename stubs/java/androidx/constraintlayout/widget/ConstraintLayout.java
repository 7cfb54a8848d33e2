// Stand-in for androidx ConstraintLayout: a frame whose children may sit between vertical anchors with a bias.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelsavik.android.vmlite.R;

/**
 * Reads only vertical anchors, bias and guide percent and ignores horizontal constraints and
 * chains; FrameLayout places each child first.
 */
public class ConstraintLayout extends FrameLayout {
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public float verticalBias = 0.5f;
        public int topToTop = -1;
        public int bottomToBottom = -1;
        public float guidePercent = -1f;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            verticalBias = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintVertical_bias, verticalBias);
            topToTop = a.getResourceId(R.styleable.ConstraintLayout_Layout_layout_constraintTop_toTopOf, -1);
            bottomToBottom = a.getResourceId(R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toBottomOf, -1);
            guidePercent = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintGuide_percent, -1f);
            a.recycle();
        }
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // A guideline becomes a zero-height line at that fraction, e.g. height 1000 and 0.25
            // put it at y 250.
            if (params.guidePercent >= 0) {
                int y = (int) (height * params.guidePercent);
                child.layout(child.getLeft(), y, child.getRight(), y);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.topToTop == -1 && params.bottomToBottom == -1) continue;
            int from = anchor(params.topToTop, 0) + params.topMargin;
            int to = anchor(params.bottomToBottom, height) - params.bottomMargin;
            // Bias splits only the free space: from 0, to 1000, a child 200 high and bias 0.5 give
            // y 400.
            int y = from + (int) (Math.max(0, to - from - child.getMeasuredHeight()) * params.verticalBias);
            child.layout(child.getLeft(), y, child.getRight(), y + child.getMeasuredHeight());
        }
    }

    private int anchor(int id, int parentEdge) {
        if (id == -1 || id == getId()) return parentEdge;
        View view = findViewById(id);
        return view == null ? parentEdge : view.getTop();
    }
}
