// Stand-in for Joda-Time's ISOChronology.getInstance(zone).
package app.time.chrono;

import org.joda.time.chrono.ISOChronology;

import time.CalendarSystem;
import time.Zone;

public final class ChronologyProvider {
    public static CalendarSystem forZone(Zone zone) {
        return new CalendarSystem(ISOChronology.getInstance(zone.zone));
    }
}
