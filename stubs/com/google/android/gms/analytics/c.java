/*
 * Stand-in for the analytics library's entry point (short name c). There is no analytics server
 * here: its one tracker keeps and logs the hits it is sent.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class c {
    private static c instance;
    /** The logger. */
    public final Logger e = new Logger();
    private final g tracker = new g();

    public static final class Logger {
        public Logger c() {
            return this;
        }

        /** Sets the log level; the tracker logs every hit anyway. */
        public void b() {
        }
    }

    public static c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** Reports the application's activities: nothing to report them to here. */
    public void a(Application application) {
    }

    /** The tracker. */
    public g b() {
        return tracker;
    }
}
