package app.device2;

/**
 * A monitor that wakes everyone waiting on it.
 */
public final class LockSignal {
    public final int kind;

    public LockSignal(int kind) {
        this.kind = kind;
    }

    public synchronized void signalAll() {
        notifyAll();
    }
}
