package com.pelrabex.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad helper library's splash interstitial: no ad ever loads, so show() answers
 * false and the splash falls back to its native area.
 */
public class InterstitialManager {

    private final Activity activity;

    public InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    public void preload() {
        Log.i("InterstitialManager", "no interstitial (no fill) for " + activity.getClass().getSimpleName());
    }

    public boolean show() {
        return false;
    }

    public boolean isAdShowed() {
        return false;
    }
}
