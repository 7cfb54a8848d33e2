// Stand-in for AppCompat's ActionBar.
package u1;

public abstract class g_2 {
    // onDestroy
    public void B() {
    }
}
