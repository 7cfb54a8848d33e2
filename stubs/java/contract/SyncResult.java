// Stand-in for ActivityResultContract.SynchronousResult.
package contract;

public final class SyncResult {
    public final Object value;

    public SyncResult(Object value) {
        this.value = value;
    }
}
