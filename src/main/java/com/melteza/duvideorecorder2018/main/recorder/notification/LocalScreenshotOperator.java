/*
 * Each public entry point checks its inputs and the file before acting, then sends an analytics
 * event. Saving and deleting do their file work on BackgroundExecutor through ScreenshotSaveTask
 * and DeleteScreenshotTask, which call back into saveBitmapToFile and the report methods here. A
 * save result returns to the caller's ScreenshotCallback on the UI thread.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;
import com.melteza.duvideorecorder2018.main.utils.EditPaths;
import com.melteza.duvideorecorder2018.main.picture.picker.PreviewLauncher;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.ui.ToastUtils;
import com.melteza.duvideorecorder2018.util.BitmapUtils;
import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.LogHelper;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Operator for Screen Shot.
 * Including save, delete, watch, and share.
 */
class LocalScreenshotOperator {

    /**
     * An empty path only logs and a missing file shows a not-found toast. Otherwise the preview
     * opens on a one-item list at index 0, tagged "notification".
     */
    public static void watchScreenshot(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            LogHelper.warn("LocalScreenshotOperator", "watchScreenshot: the screenshot path is empty");
        } else if (!FileUtils.exists(path)) {
            ToastUtils.show(R.string.durec_picture_not_found);
        } else {
            List<String> screenshots = new ArrayList<>();
            screenshots.add(path);
            PreviewLauncher.newInstance().setPictures(screenshots).setIndex(0).setSource("notification").start(context);
            reportPreviewScreenshot();
        }
    }

    /**
     * A null bitmap with a callback is answered at once with null on the calling thread. A null
     * bitmap without a callback still goes to the background task, which then saves nothing.
     */
    public static void saveScreenshot(Bitmap bitmap, ScreenshotCallback callback) {
        if (bitmap == null && callback != null) {
            callback.onScreenshotSaved(null);
            return;
        }

        BackgroundExecutor.runInBackground(new ScreenshotSaveTask(bitmap, callback));
    }

    /**
     * Returns the path from BitmapUtils.saveBitmap, or null for a null bitmap; ScreenshotSaveTask
     * reports success only for a non-null result.
     */
    static String saveBitmapToFile(Bitmap bitmap) {
        String savePath = null;
        if (bitmap == null) {
            return savePath;
        } else {
            String screenshotName = generateScreenshotName();
            // Names have one-second resolution, so two saves within the same second target the
            // same file.
            String fileName = EditPaths.getScreenshotDir() + File.separator + screenshotName + ".jpg";
            File file = new File(fileName);
            // An existing file with that name is removed first, so the newer capture replaces it.
            if (file.exists()) {
                file.delete();
            }

            // Written as JPEG at quality 100.
            savePath = BitmapUtils.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, 100);
            return savePath;
        }
    }

    /**
     * The current time, formatted with the pattern yyMMdd_HHmmss in the default time zone,
     * followed by "_rmscr".
     */
    private static String generateScreenshotName() {
        return (new SimpleDateFormat("yyMMdd_HHmmss")).format(Calendar.getInstance().getTime()) + "_rmscr";
    }

    /**
     * The file is removed only through DeleteConfirmListener, once the dialog reports a click.
     */
    public static void confirmDeleteScreenshot(Context context, final String path) {
        VideoActionHelper.showDeleteDialog(context, new DeleteConfirmListener(path));
    }

    /**
     * A path whose file no longer exists is skipped without a message. Otherwise the delete runs
     * in the background and the delete event is reported at once, before its outcome is known.
     */
    static void deleteScreenshot(String path) {
        if (TextUtils.isEmpty(path)) {
            LogHelper.warn("LocalScreenshotOperator", "deleteScreenshot: the path is empty");
        } else if (FileUtils.exists(path)) {
            BackgroundExecutor.runInBackground(new DeleteScreenshotTask(path));
            reportDeleteScreenshot();
        }
    }

    /**
     * Checks run in this order: null context, empty path, missing file. Only a path that passes
     * all three is handed to VideoActionHelper.shareVideo.
     */
    public static void shareScreenshot(Context context, String path) {
        if (context == null) {
            LogHelper.warn("LocalScreenshotOperator", "shareScreenshot: context == null");
        } else if (TextUtils.isEmpty(path)) {
            LogHelper.warn("LocalScreenshotOperator", "shareScreenshot: the path is empty");
        } else if (!FileUtils.exists(path)) {
            ToastUtils.show(R.string.durec_picture_not_found);
        } else {
            VideoActionHelper.shareVideo(context, path);
            reportShareScreenshot();
        }
    }

    /**
     * Sent from ScreenshotSaveTask only when a save produced a path.
     */
    static void reportScreenshotSuccess() {
        EventTracker.getInstance().report("record_details", "screenshot_successful", "");
    }

    private static void reportShareScreenshot() {
        EventTracker.getInstance().report("local_images", "share_image", "noti");
    }

    private static void reportDeleteScreenshot() {
        EventTracker.getInstance().report("local_images", "delete_image", "noti");
    }

    /**
     * Sent by DeleteScreenshotTask after FileUtils.delete returns true; reportDeleteFail covers
     * the false case.
     */
    static void reportDeleteSuccess() {
        EventTracker.getInstance().report("local_images", "delete_image_success", null);
    }

    static void reportDeleteFail() {
        EventTracker.getInstance().report("local_images", "delete_image_fail", null);
    }

    private static void reportPreviewScreenshot() {
        EventTracker.getInstance().report("local_images", "preview_image", "noti");
    }
}
