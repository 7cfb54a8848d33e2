// Stand-in for androidx ViewCompat.postOnAnimation.
package f0;

import android.view.View;

public final class d0_2 {
    public static void m(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
