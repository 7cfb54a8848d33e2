// Stand-in for ContextCompat.getDrawable.
package w;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class c_2 {
    public static Drawable b(Context context, int id) {
        return context.getDrawable(id);
    }
}
