/* Stand-in for the crash reporting kit under its short name a_2; a(Throwable) hands on to Crashlytics.logException. */
package com.crashlytics.android;

public class a_2 extends Crashlytics {

    public static void a(Throwable throwable) {
        logException(throwable);
    }
}
