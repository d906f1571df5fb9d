package com.melteza.duvideorecorder2018.prefs;

import android.content.Context;

/**
 * The server addresses the app reports to. A build may override them with the manifest
 * meta-data "server_url"; by default they point at this machine.
 */
public class ServerConfig {

    private static String baseUrl = "http://localhost";

    public static void initUrls(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.getString("server_url") != null) {
                baseUrl = meta.getString("server_url");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Where feedback is posted: the manifest meta-data "feedback_url" (the stand-in server of
     * stubs/feedbackserver on this machine), read on each call; else the base address + "/feedback".
     */
    public static String getFeedbackUrl(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.getString("feedback_url") != null) {
                return meta.getString("feedback_url");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        return baseUrl + "/feedback";
    }
}
