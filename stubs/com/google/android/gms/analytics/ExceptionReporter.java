// Stand-in for Google Analytics' ExceptionReporter: sends an uncaught exception through the tracker as a fatal
// exception hit, described by its parser, then hands it on to the handler it replaced.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;
    private ExceptionParser parser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
        parser = new StandardExceptionParser(context, null);
    }

    public void setExceptionParser(ExceptionParser parser) { this.parser = parser; }

    public Thread.UncaughtExceptionHandler getDefaultHandler() { return previous; }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription(parser.getDescription(thread.getName(), t)).setFatal(true).build());
        if (previous != null) previous.uncaughtException(thread, t);
    }
}
