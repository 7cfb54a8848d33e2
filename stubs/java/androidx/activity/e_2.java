// Stand-in for ComponentActivity's activity-result registry: launches go through startActivityForResult.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.f_2;

public class e_2 extends f_2 {
    public final Activity activity;

    public e_2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLaunch(int requestCode, Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
