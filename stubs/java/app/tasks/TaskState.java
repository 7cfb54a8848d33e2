// Stand-in for Play services' Task implementation.
package app.tasks;

public class TaskState {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception failure;

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && failure == null;
        }
    }
}
