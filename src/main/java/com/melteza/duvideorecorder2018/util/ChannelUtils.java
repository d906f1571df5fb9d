/*
 * Reads the channel value from the app's manifest meta-data. It returns "0" when the value is
 * absent or the package lookup fails.
 */
package com.melteza.duvideorecorder2018.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest meta-data "channel".
 */
public class ChannelUtils {

    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                // String.valueOf keeps non-string meta-data usable; for example, a channel stored
                // as an Integer becomes its digits.
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("ChannelUtils", "no package info: " + e.getMessage());
        }
        return "0";
    }
}
