// Stand-in for RecyclerView.ViewHolder as the item adapter names it.
package app.list;

import android.view.View;

public class RecyclerHolder extends v0.g1 {
    public RecyclerHolder(View view) {
        super(view);
    }
}
