package com.melteza.duvideorecorder2018.prefs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The server addresses the app reports to. A build may override them with the manifest
 * meta-data "server_url"; by default they point at this machine.
 */
public class ServerConfig {

    private static String baseUrl = "http://localhost";

    public static void initUrls(Context context) {
        baseUrl = getMetaData(context, "server_url", baseUrl);
    }

    /**
     * Where feedback is posted: the manifest meta-data "feedback_url" (the stand-in server of
     * stubs/feedbackserver on this machine), read on each call; else the base address + "/feedback".
     */
    public static String getFeedbackUrl(Context context) {
        return getMetaData(context, "feedback_url", baseUrl + "/feedback");
    }

    private static String getMetaData(Context context, String name, String def) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.getString(name) != null) {
                return meta.getString(name);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return def;
    }
}
