// Stand-in for AppCompat's MenuItemImpl.
package i;

public class q_2 {
    public boolean expanded;

    public boolean collapseActionView() {
        boolean was = expanded;
        expanded = false;
        return was;
    }
}
