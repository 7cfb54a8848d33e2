// Stand-in for Joda-Time's DateTimeFormatter (R8 field names); hands on to Joda-Time.
package timeformat;

import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

import time.CalendarSystem;

public class DateFormatter {
    public final DateTimeFormatter formatter;
    public final DateParser parser;
    public final Locale locale;
    public final Integer pivotYear;
    public final int defaultYear;

    public DateFormatter(DateTimeFormatter formatter) {
        this.formatter = formatter;
        this.parser = formatter.getParser() == null ? null : new DateParser(formatter.getParser());
        this.locale = formatter.getLocale();
        this.pivotYear = formatter.getPivotYear();
        this.defaultYear = formatter.getDefaultYear();
    }

    /**
     * Ignores its argument and the formatter's zone, both of which Joda-Time applies.
     */
    public CalendarSystem selectChronology(Object chronology) {
        return new CalendarSystem(formatter.getChronology() != null ? formatter.getChronology() : ISOChronology.getInstance());
    }
}
