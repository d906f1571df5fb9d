package com.melteza.duvideorecorder2018.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PackageUtils {

    /**
     * The package of the foreground process, or "" when none can be seen (newer systems show an
     * app only its own processes).
     */
    public static String getTopPackageName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList[0];
                }
            }
        }
        return "";
    }
}
