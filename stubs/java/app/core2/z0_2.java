// Stand-in for AppCompat's WindowDecorActionBar.
package app.core2;

public class z0_2 extends u1.g_2 {
}
