// Stand-in for RecyclerView.Adapter under the item adapter's names.
package app.list;

import androidx.recyclerview.widget.RecyclerView;

import v0.g0_2;
import v0.g1;

public abstract class RecyclerAdapter extends g0_2 {
    public abstract int getItemCount();

    public abstract RecyclerHolder onCreateViewHolder(RecyclerView parent);

    public abstract void onBindViewHolder(RecyclerHolder holder, int position);

    public final void refresh() {
        c();
    }

    @Override
    public final int a() {
        return getItemCount();
    }

    @Override
    public final g1 f(RecyclerView parent) {
        return onCreateViewHolder(parent);
    }

    @Override
    public final void e(g1 holder, int position) {
        onBindViewHolder((RecyclerHolder) holder, position);
    }
}
