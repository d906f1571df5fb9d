package com.melteza.duvideorecorder2018.ad;

import android.content.Context;

import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

/**
 * Stand-in for the interstitial ad shown before a picture tool (AdMob or Facebook Audience
 * Network). No ad is loaded, so the caps, switches and unit ids are not kept: show() answers
 * "closed" at once, on the main thread, so the tool goes on as it does after a real ad is dismissed.
 */
public class InterstitialAdManager {

    /**
     * Called when the ad is closed, or when none was shown.
     */
    public interface OnAdInterstitialListener {
        void onAdClosed();
    }

    private final OnAdInterstitialListener listener;

    public InterstitialAdManager(Context context, OnAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setMaxShowCountAdmob(int count) {
    }

    public void setMaxShowCountFan(int count) {
    }

    public void setEnableAdmob(boolean enable) {
    }

    public void setEnableFan(boolean enable) {
    }

    public void setAdmobUnitId(String unitId) {
    }

    public void setFanUnitId(String unitId) {
    }

    public void show() {
        BackgroundExecutor.runOnMainThread(new AdClosedRunnable(listener));
    }

    private static class AdClosedRunnable implements Runnable {

        private final OnAdInterstitialListener listener;

        AdClosedRunnable(OnAdInterstitialListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
