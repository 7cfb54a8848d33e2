// Stand-in for androidx ViewDragHelper.
package app.drag;

public class DragHelper {
    public boolean settling;

    public boolean continueSettling() {
        return settling;
    }
}
