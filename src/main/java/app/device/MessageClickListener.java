/*
 * Closes a MessageActivity from one of its buttons and returns showOption, optionChecked and
 * subject in the result intent. Kind 0 sets Action to true and any other kind sets it to false.
 * Both report RESULT_OK, so the caller must read Action to tell the buttons apart.
 */
package app.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelsavik.android.mcmlibs.MessageActivity;

public final class MessageClickListener implements View.OnClickListener {

    public final int kind;
    public final MessageActivity activity;

    @Override
    public final void onClick(View view) {
        Intent returnIntent;
        switch (kind) {
            case 0:
                returnIntent = new Intent();
                returnIntent.putExtra("Action", true);
                returnIntent.putExtra("ShowOption", this.activity.showOption);
                returnIntent.putExtra("OptionChecked", this.activity.optionChecked);
                returnIntent.putExtra("Subject", this.activity.subject);
                // The result has to be set before finish for the caller to receive it.
                this.activity.setResult(Activity.RESULT_OK, returnIntent);
                this.activity.finish();
                return;
            default:
                returnIntent = new Intent();
                returnIntent.putExtra("Action", false);
                returnIntent.putExtra("ShowOption", this.activity.showOption);
                returnIntent.putExtra("OptionChecked", this.activity.optionChecked);
                returnIntent.putExtra("Subject", this.activity.subject);
                this.activity.setResult(Activity.RESULT_OK, returnIntent);
                this.activity.finish();
        }
    }

    public MessageClickListener(MessageActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
