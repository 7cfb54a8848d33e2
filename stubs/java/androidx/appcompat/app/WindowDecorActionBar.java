// Stand-in for AppCompat's WindowDecorActionBar.
package androidx.appcompat.app;

public class WindowDecorActionBar extends ActionBar {
}
