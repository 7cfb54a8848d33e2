// Stand-in for Joda-Time's Chronology (R8-renamed); hands on to Joda-Time.
package time;

import org.joda.time.Chronology;

public class CalendarSystem {
    public final Chronology chrono;

    public CalendarSystem(Chronology chrono) {
        this.chrono = chrono;
    }

    public CalendarSystem withUtc() {
        return new CalendarSystem(chrono.withUTC());
    }

    /**
     * A null zone throws here, whereas Joda-Time's withZone(null) uses the default zone.
     */
    public CalendarSystem withZone(Zone zone) {
        return new CalendarSystem(chrono.withZone(zone.zone));
    }

    public DayField days() {
        return new DayField(chrono);
    }

    // The chronology's days field.
    public static final class DayField {
        final Chronology chrono;

        DayField(Chronology chrono) {
            this.chrono = chrono;
        }

        public int difference(long minuend, long subtrahend) {
            return chrono.days().getDifference(minuend, subtrahend);
        }

        public int getDifference(long minuend, long subtrahend) {
            return difference(minuend, subtrahend);
        }
    }
}
