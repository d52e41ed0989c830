/* Stand-in for the analytics library's Tracker: keeps each hit it is sent, with the fields set on it, and logs it. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Set by the app when it takes the tracker; kept as given. */
    public boolean a;
    private final Map<String, String> fields = new HashMap<>();
    public final List<Map<String, String>> hits = new ArrayList<>();

    /** Reports uncaught exceptions: there is no server to report them to. */
    public void enableExceptionReporting(boolean enabled) {
    }

    /** Collects the advertising id: there is none here. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /** Sets a field sent with every later hit. */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        hits.add(sent);
        Log.i("Analytics", "hit " + sent);
    }
}
