/* Stand-in for the ads library's AdRequest (short name c_2) and its builder a_2: keeps the extras and test devices. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
    final Map<Class<?>, Bundle> extras;
    final List<String> testDevices;

    c_2(a_2 builder) {
        extras = builder.extras;
        testDevices = builder.testDevices;
    }

    public static class a_2 {
        final Map<Class<?>, Bundle> extras = new HashMap<>();
        final List<String> testDevices = new ArrayList<>();

        /** Extras for a mediation adapter. */
        public a_2 a(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        /** A test device. */
        public a_2 a(String device) {
            testDevices.add(device);
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
