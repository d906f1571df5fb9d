package com.melteza.duvideorecorder2018.ad;

import android.content.Context;

/**
 * Stand-in for the remote ad configuration (placement switches, unit ids and daily caps of the
 * interstitials shown before each picture tool). No ad network is wired, so every placement is
 * off, with no unit id and no daily show.
 */
public class AppConfig {

    private static AppConfig instance;

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public int getMaxShowOfDayAdmob() {
        return 0;
    }

    public int getMaxShowOfDayFan() {
        return 0;
    }

    public boolean isAMInterTrimBefore() {
        return false;
    }

    public boolean isFBInterTrimBefore() {
        return false;
    }

    public String getAMInterTrimBefore() {
        return "";
    }

    public String getFBInterTrimBefore() {
        return "";
    }

    public boolean isLiveAMInterStitchBefore() {
        return false;
    }

    public boolean isFBInterStitchBefore() {
        return false;
    }

    public String getAMInterStitchBefore() {
        return "";
    }

    public String getFBInterStitchBefore() {
        return "";
    }

    public boolean isLiveAMInterBlurBefore() {
        return false;
    }

    public boolean isFBInterBlurBefore() {
        return false;
    }

    public String getAMInterBlurBefore() {
        return "";
    }

    public String getFBInterBlurBefore() {
        return "";
    }

    public boolean isAMInterCropBefore() {
        return false;
    }

    public boolean isFBInterCropBefore() {
        return false;
    }

    public String getAMInterCropBefore() {
        return "";
    }

    public String getFBInterCropBefore() {
        return "";
    }
}
