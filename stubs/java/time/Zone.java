// Stand-in for Joda-Time's DateTimeZone (R8-renamed); hands on to Joda-Time.
package time;

import org.joda.time.DateTimeZone;

public class Zone {
    public static final Zone UTC = new Zone(DateTimeZone.UTC);
    public final DateTimeZone zone;

    public Zone(DateTimeZone zone) {
        this.zone = zone;
    }

    public static Zone getDefault() {
        return new Zone(DateTimeZone.getDefault());
    }

    /**
     * A zero offset gives "UTC" here; Joda-Time's printOffset gives "+00:00".
     */
    public static String printOffset(int offsetMillis) {
        return DateTimeZone.forOffsetMillis(offsetMillis).getID();
    }
}
