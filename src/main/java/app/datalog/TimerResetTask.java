package app.datalog;

import java.util.TimerTask;

/**
 * Fired by a Timer; zeroes the owner's elapsed count and drops the owner's reference to the timer.
 */
public final class TimerResetTask extends TimerTask
{
    // data members
    public final ButtonClickListener fragment;

    // constructor/initializer
    public TimerResetTask(ButtonClickListener fragment)
    {
        super();

        this.fragment = fragment;
    }

    // member methods
    @Override
    public final void run()
    {
        fragment.this0.elapsedCount = 0;
        fragment.this0.refreshTimer = null;
    }
}
