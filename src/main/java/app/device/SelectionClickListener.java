/*
 * Finishes a SelectionActivity. Kind 0 returns the checked choices under Selections with
 * RESULT_OK, and any other kind finishes without setting a result.
 */
package app.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelsavik.android.mcmlibs.SelectionActivity;

public final class SelectionClickListener implements View.OnClickListener {

    public final int kind;
    public final SelectionActivity activity;

    @Override
    public final void onClick(View view) {
        Intent returnIntent;
        switch (kind) {
            case 0:
                int numSelected = 0;
                int idx;
                // The first pass counts checked entries so the array is sized exactly; e.g. states
                // {true, false, true} give size 2.
                for (idx = 0; idx != activity.checkedStates.length; ++idx) {
                    if (activity.checkedStates[idx]) {
                        ++numSelected;
                    }
                }

                String[] names = new String[numSelected];
                numSelected = 0;

                // The second pass reuses numSelected as the index into choices and idx as the
                // write position; with the states above, choices[0] and choices[2] land in slots 0
                // and 1 in order. choices needs at least as many entries as checkedStates.
                for (idx = 0; numSelected != activity.checkedStates.length; ++numSelected) {
                    if (activity.checkedStates[numSelected]) {

                        names[idx++] = activity.choices[numSelected];
                    }
                }

                returnIntent = new Intent();
                returnIntent.putExtra("Selections", names);
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
                return;
            default:
                int ignoredCode = SelectionActivity.RESULT_SUBJECT_NONE;
                this.activity.finish();
        }
    }

    public SelectionClickListener(SelectionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
