/*
 * Stand-in for the ads library's InterstitialAd. There is no ad server here: a load answers
 * "no fill" later on the main thread, so no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the library, no ad unit id is needed before a load.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded ad. */
    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "shown " + adUnitId);
        }
    }
}
