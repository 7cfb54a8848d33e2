// Stand-in for AppCompat's AlertController (its handler and dialog).
package app.core2;

import android.os.Handler;

public class ButtonDialog {
    public Handler handler;
    public Object dialog;
}
