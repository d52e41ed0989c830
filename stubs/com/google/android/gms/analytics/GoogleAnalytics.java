/*
 * Stand-in for the analytics library's entry point, GoogleAnalytics. There is no analytics server
 * here: its one tracker keeps and logs the hits it is sent.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    /** The logger. */
    public final Logger e = new Logger();
    private final Tracker tracker = new Tracker();

    public static final class Logger {
        public Logger c() {
            return this;
        }

        /** Sets the log level; the tracker logs every hit anyway. */
        public void b() {
        }
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Reports the application's activities: nothing to report them to here. */
    public void enableAutoActivityReports(Application application) {
    }

    /** The one tracker. */
    public Tracker newTracker() {
        // The same tracker each call; the library makes a new one.
        return tracker;
    }
}
