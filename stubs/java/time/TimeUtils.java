// Stand-in for Joda-Time's DateTimeUtils.getChronology.
package time;

import org.joda.time.chrono.ISOChronology;

public final class TimeUtils {
    public static CalendarSystem chronologyOrDefault(CalendarSystem chronology) {
        return chronology != null ? chronology : new CalendarSystem(ISOChronology.getInstance());
    }
}
