/*
 * Stand-in for AdMob's NativeContentAdView (com.google.android.gms.ads.formats): a FrameLayout, so
 * the by-name layout splash_am_ad inflates.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {

    private View callToActionView;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    /**
     * Ignores the ad; AdMob registers this view with it for clicks.
     */
    public void setNativeAd(NativeContentAd ad) {
    }
}
