// Stand-in for Joda-Time's LocalDateTime (local millis and chronology).
package time;

public class DateTimeValue {
    public final long localMillis;
    public final CalendarSystem chronology;

    public DateTimeValue(long instant, CalendarSystem chronology) {
        this.localMillis = chronology.chrono.getZone().getMillisKeepLocal(org.joda.time.DateTimeZone.UTC, instant);
        this.chronology = chronology.withUtc();
    }
}
