/* Stand-in for the analytics library's HitBuilders (short name d): a_2 builds an event hit, d_2 a screen view hit. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {

    public static class a_2 {
        private final Map<String, String> hit = new HashMap<>();

        public a_2() {
            hit.put("&t", "event");
        }

        /** Category. */
        public a_2 a(String category) {
            hit.put("&ec", category);
            return this;
        }

        /** Action. */
        public a_2 b(String action) {
            hit.put("&ea", action);
            return this;
        }

        /** Label. */
        public a_2 c(String label) {
            hit.put("&el", label);
            return this;
        }

        /** Marks the event as one the user made. */
        public a_2 a() {
            hit.put("&ni", "0");
            return this;
        }

        /** Builds the hit. */
        public Map<String, String> b() {
            return hit;
        }
    }

    public static class d_2 {

        /** Builds the hit. */
        public Map<String, String> b() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
