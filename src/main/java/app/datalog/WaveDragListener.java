/*
 * Drag listener that returns the fragment's running flag, so the view accepts a drag and keeps
 * receiving its events only while readings are running.
 */
package app.datalog;

import android.view.DragEvent;
import android.view.View;

public final class WaveDragListener implements View.OnDragListener
{
    // data members
    public final WaveFragment fragment;

    // constructor/initializer
    public WaveDragListener(WaveFragment fragment)
    {
        this.fragment = fragment;
    }

    // member methods
    @Override
    public final boolean onDrag(View v, DragEvent event)
    {
        boolean didDrag = this.fragment.running;

        return didDrag;
    }
}
