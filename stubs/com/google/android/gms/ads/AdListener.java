/*
 * Stand-in for AdMob's AdListener (com.google.android.gms.ads): empty callbacks to override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
