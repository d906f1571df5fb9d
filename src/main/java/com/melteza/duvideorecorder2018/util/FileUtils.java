package com.melteza.duvideorecorder2018.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.DuRecorderApplication;

import java.io.File;
import java.util.Locale;

/**
 * File helpers: folders, deletes that also drop the media store row, media scans.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Creates the folder if it is missing. False for null or when it cannot be made.
     */
    public static boolean ensureDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the file and its media store row, so media lists drop it too.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        boolean deleted = file.delete() || !file.exists();
        Context context = DuRecorderApplication.getAppContext();
        if (context != null) {
            try {
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            } catch (Exception e) {
                Logger.warn(TAG, "media store delete failed: " + e.getMessage());
            }
        }
        return deleted;
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * The duration in ms read from the file's metadata, 0 when it cannot be read.
     */
    public static long getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            Logger.warn(TAG, "no duration for " + path + ": " + e.getMessage());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void scanFiles(String[] paths, String[] mimeTypes) {
        Context context = DuRecorderApplication.getAppContext();
        if (context != null && paths != null) {
            MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        }
    }

    public static void scanFile(String path) {
        scanFiles(new String[]{path}, null);
    }

    /**
     * Called when a storage is mounted: scans the external storage root again.
     */
    public static void refreshStorage() {
        scanFile(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * 1572864 gives "1.50".
     */
    public static String bytesToMb(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024f * 1024f));
    }
}
