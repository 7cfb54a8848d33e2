// Stand-in for a shared Joda-Time date formatter (ISO dates).
package timeformat;

import org.joda.time.format.ISODateTimeFormat;

public final class DateFormats {
    public static final DateFormatter dateParser = new DateFormatter(ISODateTimeFormat.date());
}
