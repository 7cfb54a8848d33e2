// Stand-in for Joda-Time's Days.
package time;

public final class DayCount {
    public final int days;

    private DayCount(int days) {
        this.days = days;
    }

    public static DayCount of(int days) {
        // Always new; Joda-Time's Days caches small counts.
        return new DayCount(days);
    }
}
