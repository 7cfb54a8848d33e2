// Stand-in for androidx ViewDragHelper.
package androidx.customview.widget;

public class ViewDragHelper {
    public boolean settling;

    public boolean continueSettling() {
        return settling;
    }
}
