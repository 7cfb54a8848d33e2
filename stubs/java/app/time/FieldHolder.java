// Stand-in for Joda-Time's DurationFieldType.
package app.time;

import time.CalendarSystem;

public final class FieldHolder {
    public static final FieldHolder DAYS = new FieldHolder();

    public CalendarSystem.DayField getField(CalendarSystem chronology) {
        return chronology.days();
    }
}
