// Stand-in for androidx CancellationSignal.
package androidx.core.os;

public class CancellationSignal {
    public boolean canceled;
}
