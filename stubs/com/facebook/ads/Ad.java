package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which can't run here: an ad.
 */
public interface Ad {
}
