/*
 * Resolves the video-edit folder, the recordmaster root and a temp folder through StoragePaths.
 * Each comes either as every candidate location, for scanning, or as the single current one, for
 * writing.
 */
package com.melteza.duvideorecorder2018.main.utils;

import com.melteza.duvideorecorder2018.util.FileUtils;

public class VideoPaths {
    public static String[] getVideoEditDirs() {
        String primary = StoragePaths.getPrimaryPath("/recordmaster/VideoEdit");
        String secondary = StoragePaths.getSecondaryPath("/recordmaster/VideoEdit");
        // No secondary storage gives a one-element array; the primary entry is null when primary
        // storage is unavailable.
        if (secondary == null) {
            return new String[]{primary};
        }
        return new String[]{primary, secondary};
    }

    public static String getVideoEditDir() {
        String dir = StoragePaths.getPath("/recordmaster/VideoEdit");
        if (FileUtils.ensureDir(dir)) {
            return dir;
        }
        return null;
    }

    public static String[] getRecordMasterDirs() {
        String primary = StoragePaths.getPrimaryPath("/recordmaster");
        String secondary = StoragePaths.getSecondaryPath("/recordmaster");
        if (secondary == null) {
            return new String[]{primary};
        }
        return new String[]{primary, secondary};
    }

    public static String getRecordMasterRoot() {
        String dir = StoragePaths.getPath("/recordmaster");
        // Returns the folder only when FileUtils.ensureDir reports success, otherwise null.
        if (FileUtils.ensureDir(dir)) {
            return dir;
        }
        return null;
    }

    public static String getTempDir() {
        // Unlike the other getters, this one does not ask FileUtils.ensureDir to create the temp
        // folder; null means there is no usable root.
        String dir = StoragePaths.getPath("/recordmaster/.rm_tmp");
        return dir == null ? null : dir;
    }
}
