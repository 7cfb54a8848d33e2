// Stand-in for androidx RecyclerView: a linear list that binds one holder view per adapter item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    public Adapter adapter;
    public LayoutManager layoutManager;
    public final ArrayList<ViewHolder> holders = new ArrayList<>();
    // In paging mode only the item at pageShown is visible.
    public boolean paging;
    public int pageShown;

    public abstract static class LayoutManager {
    }

    public abstract static class Adapter {
        public RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(RecyclerView parent);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public final void notifyDataSetChanged() {
            // Only the last RecyclerView given this adapter gets rebound; androidx notifies every
            // view the adapter is attached to.
            if (recyclerView != null) recyclerView.rebind();
        }
    }

    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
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

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = adapter;
        holders.clear();
        removeAllViews();
        if (adapter != null) adapter.recyclerView = this;
        rebind();
    }

    /**
     * Does nothing here; androidx uses it to avoid resizing itself when the adapter's contents
     * change.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    /**
     * Does nothing here; androidx keeps up to this many off-screen views cached.
     */
    public void setItemViewCacheSize(int size) {
    }

    // Binds every item, reusing the holders made before.
    public void rebind() {
        if (adapter == null) return;
        int count = adapter.getItemCount();
        boolean reverse = layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).reverseLayout;
        while (holders.size() < count) holders.add(adapter.onCreateViewHolder(this));
        while (holders.size() > count) holders.remove(holders.size() - 1);
        removeAllViews();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = holders.get(position);
            adapter.onBindViewHolder(holder, position);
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
