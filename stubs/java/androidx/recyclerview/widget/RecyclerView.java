// Stand-in for androidx RecyclerView: a linear list that binds one holder view per adapter item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import v0.g0_2;
import v0.g1;

public class RecyclerView extends LinearLayout {
    public g0_2 adapter;
    public LayoutManager layoutManager;
    public final ArrayList<g1> holders = new ArrayList<>();
    // In paging mode only the item at pageShown is visible.
    public boolean paging;
    public int pageShown;

    public abstract static class LayoutManager {
    }

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        if (manager instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) manager).orientation == 0 ? HORIZONTAL : VERTICAL);
        }
        rebind();
    }

    public void setAdapter(g0_2 adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = adapter;
        holders.clear();
        removeAllViews();
        if (adapter != null) adapter.recyclerView = this;
        rebind();
    }

    public void setHasFixedSize(boolean fixed) {
    }

    public void setItemViewCacheSize(int size) {
    }

    // Binds every item, reusing the holders made before.
    public void rebind() {
        if (adapter == null) return;
        int count = adapter.a();
        boolean reverse = layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).reverseLayout;
        while (holders.size() < count) holders.add(adapter.f(this));
        while (holders.size() > count) holders.remove(holders.size() - 1);
        removeAllViews();
        for (int position = 0; position < count; position++) {
            g1 holder = holders.get(position);
            adapter.e(holder, position);
            if (holder.view.getParent() != null) ((android.view.ViewGroup) holder.view.getParent()).removeView(holder.view);
            if (paging) holder.view.setVisibility(position == pageShown ? View.VISIBLE : View.GONE);
            if (reverse) addView(holder.view, 0);
            else addView(holder.view);
        }
    }

    // scrollToPosition and smoothScrollToPosition: every item is laid out already.
    public void b0(int position) {
    }

    public void d0(int position) {
    }
}
