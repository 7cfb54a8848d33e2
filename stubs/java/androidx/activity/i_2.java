// Stand-in for androidx ComponentDialog's back-press lambda.
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class i_2 extends Dialog {
    public i_2(Context context) {
        super(context);
    }

    public static void b(i_2 dialog) {
        dialog.onBackPressed();
    }
}
