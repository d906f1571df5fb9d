/*
 * Resolves the edit and screenshot folders under the recordmaster tree through StoragePaths. Each
 * folder comes either as every candidate location, for reading, or as the one current folder,
 * created if needed, for writing.
 */
package com.melteza.duvideorecorder2018.main.utils;

import com.melteza.duvideorecorder2018.util.FileUtils;

public class EditPaths {
    public static String[] getEditDirs() {
        String primary = StoragePaths.getPrimaryPath("/recordmaster/RecordMasterEdit");
        String secondary = StoragePaths.getSecondaryPath("/recordmaster/RecordMasterEdit");
        // No secondary storage yields a one-element array; the primary entry is null when primary
        // storage is unavailable.
        if (secondary == null) {
            return new String[]{primary};
        }
        return new String[]{primary, secondary};
    }

    public static String getEditDir() {
        String dir = StoragePaths.getPath("/recordmaster/RecordMasterEdit");
        // Returns the folder only when FileUtils.ensureDir reports success, otherwise null.
        if (FileUtils.ensureDir(dir)) {
            return dir;
        }
        return null;
    }

    public static String[] getScreenshotDirs() {
        String primary = StoragePaths.getPrimaryPath("/recordmaster/RecordMasterScreenshots");
        String secondary = StoragePaths.getSecondaryPath("/recordmaster/RecordMasterScreenshots");
        if (secondary == null) {
            return new String[]{primary};
        }
        return new String[]{primary, secondary};
    }

    public static String getScreenshotDir() {
        String dir = StoragePaths.getPath("/recordmaster/RecordMasterScreenshots");
        if (FileUtils.ensureDir(dir)) {
            return dir;
        }
        return null;
    }
}
