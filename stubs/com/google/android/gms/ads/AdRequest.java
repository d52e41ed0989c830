/* Stand-in for the ads library's AdRequest and its Builder: with no ad server, the extras and test devices go nowhere. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** Error code of a request that no ad filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /** Extras for a mediation adapter. */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            return this;
        }

        public Builder addTestDevice(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
