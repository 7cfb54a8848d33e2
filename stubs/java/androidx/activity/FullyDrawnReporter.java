// Stand-in for androidx's fully-drawn reporter runnable.
package androidx.activity;

public class FullyDrawnReporter {
    public boolean reported;

    public void reportFullyDrawn() {
        reported = true;
    }
}
