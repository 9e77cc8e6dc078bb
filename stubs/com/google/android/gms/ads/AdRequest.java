package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which can't run here: an ad request.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
