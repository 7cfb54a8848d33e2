/*
 * TimerTask that, run on the Timer's background thread, zeroes the owning fragment's elapsedCount
 * and drops its refreshTimer reference.
 */
package app.datalog;

import java.util.TimerTask;

public final class TimerResetTask extends TimerTask
{
    // data members
    public final ButtonClickListener listener;

    // constructor/initializer
    public TimerResetTask(ButtonClickListener listener)
    {
        super();

        this.listener = listener;
    }

    // member methods
    @Override
    public final void run()
    {
        listener.fragment.elapsedCount = 0;
        listener.fragment.refreshTimer = null;
    }
}
