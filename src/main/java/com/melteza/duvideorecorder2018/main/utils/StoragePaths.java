/*
 * Picks the storage root for the app's folders and joins relative paths onto it, choosing between
 * primary storage and a secondary volume through StorageHelper. getCurrentRoot follows the saved
 * location setting and resets that setting to primary when the secondary root is not available and
 * writable, so asking for a path can change the setting.
 */
package com.melteza.duvideorecorder2018.main.utils;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.util.FileUtils;

public class StoragePaths {
    private static final String TAG = StoragePaths.class.getSimpleName();

    public static boolean hasWritableSecondaryStorage() {
        String root = getSecondaryRoot(true);
        return root != null && StorageHelper.isStorageWritable(root);
    }

    /**
     * Returns null when there is no secondary root; a null path is treated as empty and gives the
     * root itself.
     */
    static String getSecondaryPath(String path) {
        if (path == null) {
            path = "";
        }
        String root = getSecondaryRoot(true);
        if (root != null) {
            return root + path;
        }
        return null;
    }

    public static boolean isSecondaryStorageAvailable() {
        return StorageHelper.isStorageAvailable(StorageHelper.getSecondaryStoragePath(DuRecorderApplication.getAppContext()));
    }

    public static String getRecordMasterDir() {
        String dir = getPath("/recordmaster");
        return !FileUtils.ensureDir(dir) ? null : dir;
    }

    /**
     * Returns null when primary storage is unavailable, even if a secondary root exists.
     */
    static String getPrimaryPath(String path) {
        if (path == null) {
            path = "";
        }
        String defaultBase = getPrimaryRoot();
        return defaultBase != null ? defaultBase + path : null;
    }

    private static String getPrimaryRoot() {
        String skyPath = StorageHelper.getPrimaryStoragePath(DuRecorderApplication.getAppContext());
        return !StorageHelper.isStorageAvailable(skyPath) ? null : skyPath;
    }

    /**
     * Returns null when the secondary volume is absent or unavailable and its own path when
     * writable. Otherwise, only when the flag is set, it returns the app's own path on that
     * volume, else null.
     */
    private static String getSecondaryRoot(boolean shouldFallbackToInternal) {
        String trashPath = StorageHelper.getSecondaryStoragePath(DuRecorderApplication.getAppContext());
        return (trashPath == null || !StorageHelper.isStorageAvailable(trashPath)) ? null : StorageHelper.isStorageWritable(trashPath) ? trashPath : shouldFallbackToInternal ? StorageHelper.getSecondaryAppStoragePath(DuRecorderApplication.getAppContext()) : null;
    }

    /**
     * A null path returns an empty string, not null; null means there is no usable root.
     * getCurrentRoot runs twice, so the first call may already have reset the saved setting.
     */
    public static String getPath(String path) {
        if (path == null) {
            return "";
        }
        if (getCurrentRoot() == null) {
            return null;
        }
        return getCurrentRoot() + path;
    }

    public static String getCurrentRoot() {
        String root;
        // the secondary storage is selected; it falls back to the primary one when unusable
        if (AppSettings.getSaveLocation() != 0) {
            // Without the fallback flag, an unwritable volume gives null, and control falls
            // through to the primary root.
            root = getSecondaryRoot(AppSettings.isSdcardAttentionAccepted());
            if (StorageHelper.isStorageAvailable(root) && StorageHelper.isStorageWritable(root)) {
                return root;
            }
            // Saves the switch to primary, so later calls skip the secondary check.
            AppSettings.setSaveLocation(0);
        }
        root = getPrimaryRoot();
        return root;
    }
}
