// Stand-in for Play services vision's native barcode-detector handle.
package app.barcode;

import android.content.Context;

public class d3_2 {
    public final Context context;
    public final e2_2 options;

    public d3_2(Context context, e2_2 options) {
        this.context = context;
        this.options = options;
    }
}
