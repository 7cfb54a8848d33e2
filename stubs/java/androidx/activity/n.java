// Stand-in for androidx's fully-drawn reporter runnable.
package androidx.activity;

public class n {
    public boolean reported;

    public void b() {
        reported = true;
    }
}
