/* Stand-in for the ads library's AdRequest (short name c_2) and its builder a_2: with no ad server, the extras and test devices go nowhere. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class c_2 {

    public static class a_2 {

        /** Extras for a mediation adapter. */
        public a_2 a(Class<?> adapter, Bundle bundle) {
            return this;
        }

        /** A test device. */
        public a_2 a(String device) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
