package com.melteza.duvideorecorder2018.main.utils;

import android.content.Context;
import android.os.Environment;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Storage roots and their state: the primary (built-in) external storage and the removable SD
 * card. Every method takes null and answers null or false.
 */
public class StorageHelper {
    private static final String TAG = StorageHelper.class.getSimpleName();
    private static final String APP_DIR_MARK = "/Android/data/";

    public static String getPrimaryStoragePath(Context context) {
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * The root of the first removable volume, e.g. "/storage/1234-ABCD", or null without one.
     */
    public static String getSecondaryStoragePath(Context context) {
        String appDir = getSecondaryAppStoragePath(context);
        if (appDir == null || !Environment.isExternalStorageRemovable(new File(appDir))) {
            return null;
        }
        int mark = appDir.indexOf(APP_DIR_MARK);
        return mark > 0 ? appDir.substring(0, mark) : null;
    }

    /**
     * The app's own directory on the second volume, writable without any permission.
     */
    public static String getSecondaryAppStoragePath(Context context) {
        if (context == null) {
            return null;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        return dirs[1].getAbsolutePath();
    }

    /**
     * True when the volume holding path is mounted read-write.
     */
    public static boolean isStorageAvailable(String path) {
        if (path == null) {
            return false;
        }
        String state = path.equals(getPrimaryStoragePath(null))
                ? Environment.getExternalStorageState()
                : Environment.getExternalStorageState(new File(path));
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Writes and deletes a probe file in path.
     */
    public static boolean isStorageWritable(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        try {
            File probe = File.createTempFile(".probe", null, dir);
            return probe.delete();
        } catch (IOException | SecurityException e) {
            Logger.warn(TAG, "not writable: " + path);
            return false;
        }
    }

    public static boolean isSdcardWritable() {
        return isStorageWritable(getSecondaryStoragePath(DuRecorderApplication.getAppContext()));
    }
}
