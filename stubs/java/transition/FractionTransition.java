// Stand-in for Material's tab-indicator tween between two views.
package transition;

import android.view.View;

public class FractionTransition {
    public static int TYPE = 0;

    public void update(View from, View to, float fraction) {
        to.setAlpha(fraction);
        from.setAlpha(1f - fraction);
    }
}
