// Stand-in for ResourcesCompat.FontCallback as the dispatcher reaches it (R8-renamed).
package prefs;

public class PrefKeys {
    public int lastFailure;

    public void onChanged(int reason) {
        lastFailure = reason;
    }
}
