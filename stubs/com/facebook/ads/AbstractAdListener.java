/*
 * Stand-in for Facebook Audience Network's AbstractAdListener (com.facebook.ads): empty callbacks
 * for a native ad to override.
 */
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onError(Ad ad, AdError error) {
    }
}
