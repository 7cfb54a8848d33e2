// Stand-in for R8's outlined helper methods (string builders and logging for the licence screen, view state).
package android.support.v4.media;

import android.util.Log;
import android.view.View;

public final class c_2 {
    public static StringBuilder j(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder k(String text, int value, String suffix) {
        return new StringBuilder(text).append(value).append(suffix);
    }

    public static String h(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    // Logs the message built so far with the exception's text.
    public static void s(Exception e, StringBuilder message, String tag) {
        Log.e(tag, message.append(e.getMessage()).toString());
    }

    // A view's state as a fragment operation sees it: 2 visible, 3 gone, 4 invisible.
    public static int c(View view) {
        if (view.getAlpha() == 0f && view.getVisibility() == View.VISIBLE) return 4;
        switch (view.getVisibility()) {
            case View.VISIBLE: return 2;
            case View.GONE: return 3;
            default: return 4;
        }
    }
}
