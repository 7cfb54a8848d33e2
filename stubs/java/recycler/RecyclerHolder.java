// Stand-in for RecyclerView.ViewHolder as the menu row names it.
package recycler;

import android.view.View;

public class RecyclerHolder extends app.list.RecyclerHolder {
    public RecyclerHolder(View view) {
        super(view);
    }
}
