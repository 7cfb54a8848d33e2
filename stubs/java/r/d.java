// Stand-in for ConstraintLayout.LayoutParams (F vertical bias, i top-to-top, l bottom-to-bottom).
package r;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelsavik.android.vmlite.R;

public class d extends FrameLayout.LayoutParams {
    public float F = 0.5f;
    public int i = -1;
    public int l = -1;
    public float guidePercent = -1f;

    public d(int width, int height) {
        super(width, height);
    }

    public d(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
        F = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintVertical_bias, F);
        i = a.getResourceId(R.styleable.ConstraintLayout_Layout_layout_constraintTop_toTopOf, -1);
        l = a.getResourceId(R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toBottomOf, -1);
        guidePercent = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintGuide_percent, -1f);
        a.recycle();
    }
}
