// Stand-in for BasePendingResult's thread-local state.
package app.connection;

public final class PendingResultState extends ThreadLocal<Boolean> {
}
