package com.melteza.duvideorecorder2018.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the interstitial ad shown before a picture tool (AdMob or Facebook Audience
 * Network). No ad is loaded: show() answers "closed" at once, on the main thread, so the tool
 * goes on as it does after a real ad is dismissed.
 */
public class InterstitialAdManager {

    /**
     * Called when the ad is closed, or when none was shown.
     */
    public interface OnAdInterstitialListener {
        void onAdClosed();
    }

    private final OnAdInterstitialListener listener;
    private int maxShowCountAdmob;
    private int maxShowCountFan;
    private boolean enableAdmob;
    private boolean enableFan;
    private String admobUnitId;
    private String fanUnitId;

    public InterstitialAdManager(Context context, OnAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setMaxShowCountAdmob(int count) {
        this.maxShowCountAdmob = count;
    }

    public void setMaxShowCountFan(int count) {
        this.maxShowCountFan = count;
    }

    public void setEnableAdmob(boolean enable) {
        this.enableAdmob = enable;
    }

    public void setEnableFan(boolean enable) {
        this.enableFan = enable;
    }

    public void setAdmobUnitId(String unitId) {
        this.admobUnitId = unitId;
    }

    public void setFanUnitId(String unitId) {
        this.fanUnitId = unitId;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new AdClosedRunnable(listener));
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
