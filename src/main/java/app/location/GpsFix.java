package app.location;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;

/**
 * The latest GPS fix a meter reported, and its conversion to a Location.
 */
public final class GpsFix {
    public static int leapSeconds = 18;
    public static boolean leapSecondsLoaded = false;

    public Date currentTime, previousTime, gpsTime, lastUpdate, previousUpdate;
    public String status, quality;
    public double x, magnitude, accuracy, spread, northing, easting, latitude, longitude, altitude, hdop, vdop, pdop, utc;
    public int satellites, messageType, fixQuality, defaultLeapSeconds;
    public boolean leapSecondsValid;

    // The Location carries the fix time and quality in its extras.
    public Location toLocation(String provider) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy((float) accuracy);
        Date time = gpsTime != null ? gpsTime : (lastUpdate != null ? lastUpdate : new Date());
        location.setTime(time.getTime());
        Bundle extras = new Bundle();
        extras.putLong("LastFixTime", time.getTime());
        extras.putInt("FixQuality", fixQuality);
        extras.putInt("Satellites", satellites);
        extras.putString("Status", status);
        location.setExtras(extras);
        return location;
    }
}
