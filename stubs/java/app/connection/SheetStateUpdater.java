// Stand-in for Material's side-sheet state-settling tracker.
package app.connection;

import com.google.android.material.sidesheet.SideSheetBehavior;

public class SheetStateUpdater {
    public boolean pending;
    public Object sheet;
    public int targetState;

    public void applyState(int state) {
        targetState = state;
        ((SideSheetBehavior) sheet).setStateInternal(state);
    }
}
