package app.device;

import androidx.lifecycle.n0_2;

public abstract class StateViewModel extends n0_2 {
    /**
     * Every instance starts with state 2.
     */
    public int state = 2;
}
