/*
 * Handles a PromptActivity's buttons by kind. Kind 0 starts the activity's permission request,
 * kind 1 returns the typed input with Action true and RESULT_OK, and any other kind returns Action
 * false with RESULT_CANCELED. Both finishing branches include the prompt's subject.
 */
package app.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelsavik.android.mcmlibs.PromptActivity;

public final class PromptClickListener implements View.OnClickListener {

    public final int kind;
    public final PromptActivity activity;

    @Override
    public final void onClick(View view) {
        Intent returnIntent;
        switch (kind) {
            case 0:
                this.activity.permissionRequester.request();
                return;
            case 1:
                returnIntent = new Intent();
                returnIntent.putExtra("Action", true);
                // The input is read when the button is pressed, so it holds the field's text at
                // that moment; an empty field gives an empty string.
                returnIntent.putExtra("Input", this.activity.inputField.getText().toString());
                returnIntent.putExtra("Subject", this.activity.subject);
                this.activity.setResult(Activity.RESULT_OK, returnIntent);
                this.activity.finish();
                return;
            default:
                returnIntent = new Intent();
                returnIntent.putExtra("Action", false);
                returnIntent.putExtra("Subject", this.activity.subject);
                this.activity.setResult(Activity.RESULT_CANCELED, returnIntent);
                this.activity.finish();
        }
    }

    public PromptClickListener(PromptActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
