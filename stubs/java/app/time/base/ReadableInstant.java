// Stand-in for Joda-Time's ReadableInstant (millis and chronology).
package app.time.base;

import time.CalendarSystem;

public abstract class ReadableInstant {
    public long millis;
    public CalendarSystem chronology;

    public CalendarSystem getChronology() {
        return chronology;
    }
}
