/*
 * A battery message with type code 0, printed as its level percentage.
 */
package app.device2;

public final class BatteryResult extends Result {
    public int level;

    public BatteryResult() {
        super(0);
    }

    @Override
    public String toString() {
        return "Battery " + level + "%";
    }
}
