// Stand-in for Joda-Time's DateTime built from a Date.
package app.time;

import java.util.Date;

import org.joda.time.chrono.ISOChronology;

import app.time.base.ReadableInstant;
import time.CalendarSystem;

public class Interval extends ReadableInstant {
    public Interval(Date date) {
        millis = date.getTime();
        chronology = new CalendarSystem(ISOChronology.getInstance());
    }
}
