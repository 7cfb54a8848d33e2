// Stand-in for Material's end-icon delegate that shows a popup.
package app.textfield;

public class PopupController {
    public boolean showing;

    public void setPopupShowing(boolean showing) {
        this.showing = showing;
    }
}
