/*
 * Stand-in for AdMob's NativeAppInstallAdView (com.google.android.gms.ads.formats): a FrameLayout,
 * so the by-name layout splash_am_ad_app inflates.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {

    private View callToActionView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setMediaView(MediaView view) {
    }

    /**
     * Ignores the ad; AdMob registers this view with it for click tracking.
     */
    public void setNativeAd(NativeAppInstallAd ad) {
    }
}
