/* Stand-in for the crash reporting kit: there is no crash server here, so a reported exception is written to the log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged exception", throwable);
    }
}
