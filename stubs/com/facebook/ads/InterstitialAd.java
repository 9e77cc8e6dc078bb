package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, which can't run here: an interstitial that
 * never holds an ad. loadAd tells the listener there is none, and show does nothing.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    /**
     * Arguments are ignored; the real SDK loads ads for this placement ID.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError());
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        adListener = null;
    }
}
