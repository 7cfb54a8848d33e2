// Stand-in for androidx LifecycleRegistry: the last event and its observers.
package androidx.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry extends Lifecycle implements LifecycleOwner {
    public final ArrayList<LifecycleEventObserver> observers = new ArrayList<>();
    public Event lastEvent;

    /**
     * Unlike androidx, a new observer gets no catch-up events.
     */
    public void addObserver(LifecycleEventObserver observer) {
        observers.add(observer);
    }

    public void handleLifecycleEvent(Event event) {
        lastEvent = event;
        for (LifecycleEventObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(this, event);
        }
    }
}
