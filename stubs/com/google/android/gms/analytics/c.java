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
    private Application application;

    public static final class Logger {
        boolean verbose;

        public Logger c() {
            return this;
        }

        /** Logs every hit. */
        public void b() {
            verbose = true;
        }
    }

    public static c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** Reports the application's activities. */
    public void a(Application application) {
        this.application = application;
    }

    /** The tracker. */
    public g b() {
        return tracker;
    }
}
