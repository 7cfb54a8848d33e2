// Stand-in for androidx ViewCompat.getLayoutDirection.
package viewsupport;

import android.view.View;

public final class ViewCompatState {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
