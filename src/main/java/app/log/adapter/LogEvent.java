/*
 * Record of one logged call: the logger's context and any call arguments.
 */
package app.log.adapter;

import common.LogContext;

public final class LogEvent {
    public LogContext logger;
    public Object[] arguments;
}
