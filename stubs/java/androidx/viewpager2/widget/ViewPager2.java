// Stand-in for androidx ViewPager2: pages from a fragment adapter, one shown at a time.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;


public class ViewPager2 extends FrameLayout {
    public final Callbacks c = new Callbacks();
    public final RecyclerView recycler;

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }

    // CompositeOnPageChangeCallback: its list b holds the registered callbacks.
    public static final class Callbacks {
        public final List<OnPageChangeCallback> b = new ArrayList<>();
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        recycler.paging = true;
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
    }

    public int getCurrentItem() {
        return recycler.pageShown;
    }

    public void setCurrentItem(int item) {
        // Unlike androidx, the item is not clamped to the page range, nothing scrolls or animates,
        // and only onPageSelected is called.
        if (item == recycler.pageShown) return;
        recycler.pageShown = item;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            recycler.getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
        }
        for (OnPageChangeCallback callback : new ArrayList<>(c.b)) callback.onPageSelected(item);
    }
}
