// Stand-in for androidx CancellationSignal.
package b0;

public class d {
    public boolean canceled;
}
