/*
 * Holds a single int state, starting at 2, for subclasses to share.
 */
package app.device;

import androidx.lifecycle.ViewModel;

public abstract class StateViewModel extends ViewModel {
    public int state = 2;
}
