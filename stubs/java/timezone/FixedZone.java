// Stand-in for Joda-Time's FixedDateTimeZone (parameters as the callers pass them).
package timezone;

import org.joda.time.DateTimeZone;

import time.Zone;

public class FixedZone extends Zone {
    public FixedZone(int wallOffset, int standardOffset, String id, String nameKey) {
        super(DateTimeZone.forOffsetMillis(wallOffset));
    }
}
