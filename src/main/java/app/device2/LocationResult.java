/*
 * A location message with type code 1; toString prints null until location is set.
 */
package app.device2;

import android.location.Location;

public final class LocationResult extends Result {
    public Location location;

    public LocationResult() {
        super(1);
    }

    @Override
    public String toString() {
        return "Location " + location;
    }
}
