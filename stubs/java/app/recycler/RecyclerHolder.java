// Stand-in for RecyclerView.ViewHolder as the log row names it.
package app.recycler;

import android.view.View;

public class RecyclerHolder extends app.list.RecyclerHolder {
    public RecyclerHolder(View view) {
        super(view);
    }
}
