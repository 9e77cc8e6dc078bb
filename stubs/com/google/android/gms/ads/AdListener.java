package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which can't run here: the listener of an ad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
