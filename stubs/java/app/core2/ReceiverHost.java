// Stand-in for AppCompatDelegateImpl's context holder.
package app.core2;

import android.content.Context;

public class ReceiverHost extends AppLocaleManager {
    public Context context;

    public ReceiverHost(Context context) {
        this.context = context;
    }
}
