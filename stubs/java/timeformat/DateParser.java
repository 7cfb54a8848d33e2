// Stand-in for Joda-Time's DateTimeParser; hands on to Joda-Time.
package timeformat;

import org.joda.time.format.DateTimeParser;

public class DateParser {
    public final DateTimeParser parser;

    public DateParser(DateTimeParser parser) {
        this.parser = parser;
    }

    public int parseInto(ParseBucket bucket, String text, int position) {
        return parser.parseInto(bucket.bucket, text, position);
    }
}
