// Stand-in for RecyclerView.Adapter (R8 names: a count, f create, e bind, c notify).
package v0;

import androidx.recyclerview.widget.RecyclerView;

public abstract class g0_2 {
    public RecyclerView recyclerView;

    public abstract int a();

    public abstract g1 f(RecyclerView parent);

    public abstract void e(g1 holder, int position);

    // notifyDataSetChanged
    public final void c() {
        if (recyclerView != null) recyclerView.rebind();
    }
}
