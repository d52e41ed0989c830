/*
 * Stand-in for the native ads SDK's NativeAd. There is no ad server here: a load answers after the
 * time a server takes (LOAD_MILLIS), on the main thread, with a plain ad whose title and description name its placement; it has no icon
 * to fetch, and its clickable views report clicks to the listener.
 */
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    static final long LOAD_MILLIS = 500;
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                // Never calls onError, unlike the real SDK on a failed load.
                listener.onAdLoaded(NativeAd.this);
            }
        }, LOAD_MILLIS);
    }

    /** Leaves the view's own image: there is no image server here. */
    public void downloadAndDisplayImage(ImageView view, String url) {
    }

    /**
     * Always null; a real ad gives its icon's URL.
     */
    public String getIconURL() {
        return null;
    }

    public String getAdTitle() {
        return loaded ? "Ad: " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "A plain ad for the placement " + placementId : null;
    }

    public void registerClickableViews(List<View> views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    public void setNativeAdView(NativeAdView adView) {
        listener.adImpression(this);
    }

    public void destroy() {
        loaded = false;
    }
}
