// Stand-in for AppCompat's MenuItemImpl.
package androidx.appcompat.view.menu;

public class MenuItemImpl {
    public boolean expanded;

    /**
     * Only clears a flag, unlike AppCompat, which also notifies the menu.
     */
    public boolean collapseActionView() {
        boolean was = expanded;
        expanded = false;
        return was;
    }
}
