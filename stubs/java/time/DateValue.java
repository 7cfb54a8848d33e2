// Stand-in for Joda-Time's LocalDate (local millis and chronology).
package time;

import org.joda.time.LocalDate;

public class DateValue {
    public final long localMillis;
    public final CalendarSystem chronology;

    public DateValue() {
        LocalDate today = new LocalDate();
        this.chronology = new CalendarSystem(today.getChronology());
        this.localMillis = today.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).getMillis();
    }

    /**
     * Joda-Time's LocalDate shifts the instant into the zone first; this stub does not.
     */
    public DateValue(long localMillis, CalendarSystem chronology) {
        this.localMillis = chronology.chrono.dayOfMonth().roundFloor(localMillis);
        this.chronology = chronology.withUtc();
    }
}
