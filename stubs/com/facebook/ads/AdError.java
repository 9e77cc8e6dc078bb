package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which can't run here: the error given to a
 * listener when no ad loads.
 */
public class AdError {
}
