// Stand-in for Material's dropdown end-icon delegate.
package app.textfield;

import android.widget.AutoCompleteTextView;

public class PopupStateTracker {
    public AutoCompleteTextView dropdown;
    public boolean wasShowing;
    public boolean showing;

    public void setPopupShowing(boolean showing) {
        this.showing = showing;
    }
}
