/*
 * Stand-in for the ads library's InterstitialAd (short name h). There is no ad server here: a load
 * answers "no fill" later on the main thread, so no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class h {
    /** Error code of a request that no ad filled. */
    public static final int ERROR_CODE_NO_FILL = 3;
    /** The ad's state. */
    public final State a = new State();
    private String adUnitId;
    private a_2 listener;

    public static final class State {
        boolean loaded;

        /** Is an ad loaded. */
        public boolean a() {
            return loaded;
        }
    }

    public h(Context context) {
    }

    /** Ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded ad. */
    public void a() {
        if (a.loaded) {
            a.loaded = false;
            Log.i("Ads", "shown " + adUnitId);
        }
    }
}
