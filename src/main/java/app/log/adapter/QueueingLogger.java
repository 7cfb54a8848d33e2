/*
 * A Logger that records calls as LogEvent objects in a queue supplied by the caller, instead of
 * writing them anywhere. Each event keeps only the logger context plus, for h, its single
 * argument; message text and exceptions are not stored. b and j always return true.
 */
package app.log.adapter;

import common.LogContext;

import logging.Logger;

import java.util.Queue;

public final class QueueingLogger implements Logger {
    public LogContext logContext;
    public String loggerName;
    public Queue eventQueue;

    public QueueingLogger(LogContext logContext, Queue eventQueue) {
        this.logContext = logContext;
        // The name is copied once from the context at construction, so getName does not see later
        // changes to it.
        this.loggerName = logContext.name;
        this.eventQueue = eventQueue;
    }

    @Override
    public final void h(Object argument, String message) {
        // The argument is wrapped in a one-element array, and the message string is not kept.
        Object[] arguments = {argument};
        LogEvent event = new LogEvent();
        System.currentTimeMillis();
        event.logger = this.logContext;
        Thread.currentThread().getName();
        event.arguments = arguments;
        // Each call adds exactly one event to the shared queue.
        this.eventQueue.add(event);
    }

    /**
     * Used by a, c, d, e, f, g and i: queues an event holding the context and null arguments, so
     * those calls leave no trace of their message or exception.
     */
    public final void recordEvent() {
        LogEvent event = new LogEvent();
        System.currentTimeMillis();
        event.logger = this.logContext;
        Thread.currentThread().getName();
        event.arguments = null;
        this.eventQueue.add(event);
    }

    @Override
    public final void a(String message, Exception exception) {
        recordEvent();
    }

    @Override
    public final boolean b() {
        return true;
    }

    @Override
    public final void c(String message, Throwable throwable) {
        recordEvent();
    }

    @Override
    public final void d(String message) {
        recordEvent();
    }

    @Override
    public final void e(String message, Throwable throwable) {
        recordEvent();
    }

    @Override
    public final void f(String message) {
        recordEvent();
    }

    @Override
    public final void g(String message) {
        recordEvent();
    }

    @Override
    public final String getName() {
        return this.loggerName;
    }

    @Override
    public final void i(String message) {
        recordEvent();
    }

    @Override
    public final boolean j() {
        return true;
    }
}
