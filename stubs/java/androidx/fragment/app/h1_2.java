// Stand-in for the fragment special-effects operation (R8 names).
package androidx.fragment.app;

import java.util.HashSet;

public class h1_2 {
    public int a;
    public Fragment c;
    public final HashSet e = new HashSet();
    public boolean completed;

    // complete
    public void b() {
        completed = true;
    }
}
