// Stand-in for androidx ComponentDialog's back-press lambda.
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class ComponentDialog extends Dialog {
    public ComponentDialog(Context context) {
        super(context);
    }

    /**
     * Dialog's own onBackPressed runs here, since androidx's OnBackPressedDispatcher route is not
     * present.
     */
    public static void backPressed(ComponentDialog dialog) {
        dialog.onBackPressed();
    }
}
