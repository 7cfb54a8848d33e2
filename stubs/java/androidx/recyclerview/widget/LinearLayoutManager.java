// Stand-in for androidx LinearLayoutManager.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public final int orientation;
    public final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, 1, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Unchecked here; androidx allows only 0 or 1.
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
}
