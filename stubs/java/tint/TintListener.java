// Stand-in for Material's check-box animation callback.
package tint;

public class TintListener {
    public TintTarget target;
}
