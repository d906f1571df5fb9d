package com.pelrabex.android;

import android.content.Context;

/**
 * Stand-in for the ad helper library's remote configuration: there is no config server, so every
 * lookup answers its default. The splash shows the TEXT type (a native ad, with the local app
 * cards as fallback).
 */
public class AppConfig {

    private static AppConfig instance;

    public enum SplashType {
        INTERSTITIAL, TEXT, NONE;

        public static SplashType getType(String name) {
            for (SplashType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getTypeShow() {
        return SplashType.TEXT.name();
    }

    public String getFANUnitId(String key) {
        return getFANUnitId(key, "");
    }

    public String getFANUnitId(String key, String def) {
        return def;
    }

    public boolean isLiveFAN(String key) {
        return isLiveFAN(key, true);
    }

    public boolean isLiveFAN(String key, boolean def) {
        return def;
    }

    public String getAdMobUnitId(String key, String def) {
        return def;
    }

    public boolean isLiveAdMob(String key, boolean def) {
        return def;
    }
}
