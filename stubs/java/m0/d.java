// Stand-in for androidx ViewDragHelper.
package m0;

public class d {
    public boolean settling;

    // continueSettling
    public boolean g() {
        return settling;
    }
}
