package com.melteza.duvideorecorder2018.util;

import android.os.StatFs;

import com.melteza.duvideorecorder2018.main.utils.StoragePaths;

/**
 * Free space on the storage root that recordings and edits are saved under.
 */
public class FreeSpaceChecker {
    /**
     * A recording starts only with this much free, the same limit that stops a running one.
     */
    private static final long MIN_RECORD_SPACE = 104857600L;

    public static StorageState check() {
        if (StoragePaths.getCurrentRoot() == null) {
            return StorageState.NO_SDCARD;
        }
        return hasEnoughSpace(MIN_RECORD_SPACE) ? StorageState.SUPPORT : StorageState.NO_SPACE;
    }

    public static boolean hasEnoughSpace(long bytes) {
        String root = StoragePaths.getCurrentRoot();
        if (root == null) {
            return false;
        }
        try {
            return new StatFs(root).getAvailableBytes() >= bytes;
        } catch (IllegalArgumentException e) {
            Logger.warn("FreeSpaceChecker", "cannot stat " + root + ": " + e.getMessage());
            return false;
        }
    }
}
