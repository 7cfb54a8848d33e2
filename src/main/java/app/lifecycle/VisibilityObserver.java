/*
 * Keeps a Host's visible flag in step with its lifecycle: it sets the flag true on ON_START and
 * false on ON_STOP. Every other event leaves the flag unchanged.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class VisibilityObserver implements LifecycleEventObserver {
    public final Host target;

    public VisibilityObserver(Host target) {
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Host host = this.target;
        if (event == Lifecycle.Event.ON_START) {
            host.visible = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            host.visible = false;
        }
    }
}
