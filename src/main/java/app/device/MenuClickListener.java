/*
 * Handles taps in a menu screen and closes it with a result. Action 0 cancels with result code 0.
 * Any other action returns OK with a "MenuItem" extra taken from the tapped view's tag.
 */
package app.device;

import android.content.Intent;
import android.view.View;

import com.pelsavik.android.mcmlibs.MenuActivity;

public final class MenuClickListener implements View.OnClickListener
{
    public final int action;
    public final MenuActivity menuActivity;

    @Override
    public final void onClick(final View view) {
        int tag = 0;
        switch (this.action) {
            default: {
                try {
                    // If the tag is null or not an Integer, the exception is swallowed and item 0
                    // is sent.
                    tag = (int)view.getTag();
                }
                catch (Exception ex) {}
                final Intent data = new Intent();
                data.putExtra("MenuItem", tag);
                this.menuActivity.setResult(-1, data);
                this.menuActivity.finish();
                return;
            }
            case 0: {
                this.menuActivity.setResult(0, new Intent());
                this.menuActivity.finish();
            }
        }
    }

    public MenuClickListener(final MenuActivity menuActivity, final int action) {
        this.action = action;
        this.menuActivity = menuActivity;
    }
}
