// Stand-in for Play services vision's clearcut log-event message.
package app.barcode;

public final class LogEvent {
}
