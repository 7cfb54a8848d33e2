// Stand-in for Joda-Time's DateTimeParserBucket; hands on to Joda-Time.
package timeformat;

import org.joda.time.format.DateTimeParserBucket;

import java.util.Locale;

import time.CalendarSystem;
import time.Zone;

public class ParseBucket {
    public final DateTimeParserBucket bucket;
    public Integer offsetMillis;
    public Zone zone;

    public ParseBucket(CalendarSystem chronology, Locale locale, Integer pivotYear, int defaultYear) {
        bucket = new DateTimeParserBucket(0L, chronology.chrono, locale, pivotYear, defaultYear);
    }

    public long computeMillis(String text) {
        long millis = bucket.computeMillis(true, text);
        offsetMillis = bucket.getOffsetInteger();
        zone = bucket.getZone() == null ? null : new Zone(bucket.getZone());
        return millis;
    }
}
