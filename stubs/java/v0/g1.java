// Stand-in for RecyclerView.ViewHolder.
package v0;

import android.view.View;

public class g1 {
    public final View view;

    public g1(View view) {
        this.view = view;
    }
}
