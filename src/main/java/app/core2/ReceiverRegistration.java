/*
 * Holds one of two pairings, chosen by constructor, and each method casts to the pair it expects.
 * With a ReceiverHost, register swaps in a fresh BluetoothEventReceiver in mode 0. That receiver
 * calls back onEvent for each broadcast that matches the subclass's filter. With an operation and
 * a CancellationSignal, release drops the signal and completes the operation once none are left.
 * isCompatibleState compares a state read from the fragment view with the operation's final state.
 */
package app.core2;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.SpecialEffectsController;

/**
 * Which constructor is used decides the types: owner is a ReceiverHost or a CancellationSignal,
 * and receiver is a BroadcastReceiver or a special-effects operation.
 */
public abstract class ReceiverRegistration {
    public final Object owner;

    public ReceiverRegistration(ReceiverHost receiverHost) {
        this.owner = receiverHost;
    }

    public Object receiver;

    public final boolean isCompatibleState() {
        // State derived from the fragment's view, compared with the stored state
        int state = android.support.v4.media.c_2.c(((SpecialEffectsController.Operation) receiver).mFragment.mView);
        int curState = ((SpecialEffectsController.Operation) receiver).mFinalState;
        // True if equal or if neither is 2: 1 vs 3 gives true, 2 vs 1 gives false.
        return state == curState || state != 2 && curState != 2;
    }

    public abstract int getState();
    public abstract IntentFilter getIntentFilter();
    public abstract void onEvent();

    public ReceiverRegistration(SpecialEffectsController.Operation receiverTracker, CancellationSignal signal) {
        this.receiver = receiverTracker;
        this.owner = signal;
    }

    public final void release() {
        // remove returns false for an absent signal, so a second release of the same signal does
        // nothing.
        if (((SpecialEffectsController.Operation) receiver).mSpecialEffectsSignals.remove(owner)) {
            if (((SpecialEffectsController.Operation) receiver).mSpecialEffectsSignals.isEmpty()) {
                ((SpecialEffectsController.Operation) receiver).complete();
            }
        }
    }

    public final void register(){
        // Unregistering first stops a repeat call from registering twice; since it nulls receiver,
        // a new receiver is always built below.
        unregister();
        IntentFilter intentFilter = getIntentFilter();
        // With a null or empty filter nothing is registered, and any earlier registration is
        // already gone.
        if (intentFilter!= null && intentFilter.countActions() != 0) {
            if (((BroadcastReceiver) receiver) == null) {
                receiver = new BluetoothEventReceiver(0, this);
            }

            ((ReceiverHost) owner).context.registerReceiver(((BroadcastReceiver) receiver), intentFilter);
        }
    }
    public final void unregister() {
        if (((BroadcastReceiver) receiver) != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered; it is
            // ignored so unregister can be called at any time.
            try {
                ((ReceiverHost) owner).context.unregisterReceiver((BroadcastReceiver) receiver);
            } catch (IllegalArgumentException ignored) {
            }
            // Cleared even when unregistering failed, so register always starts fresh.
            receiver = null;
        }
    }
}
