// Stand-in for Play services' ResultCallback.
package app.client;

public interface PendingCallback {
    void deliver(CallbackResult result);
}
