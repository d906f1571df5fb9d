/*
 * Deletes the image currently shown in the preview off the main thread. Only when the file was
 * removed does it post the list update back to the main thread; a failure is tracked and logged,
 * and the preview stays unchanged.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.text.TextUtils;

import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.io.File;

class DeleteImageRunnable implements Runnable {
    final DeleteConfirmListener deleteCallback;
    DeleteImageRunnable(DeleteConfirmListener deleteCallback) {
        this.deleteCallback=deleteCallback;
    }
    @Override
    public void run() {
        String currentPath = deleteCallback.clickListener.activity.getCurrentPath();
        // getCurrentPath returns an empty string when the preview has no paths, so there is then
        // nothing to delete.
        if (TextUtils.isEmpty(currentPath)) {
            return ;
        }
        boolean deleteSuccess = FileUtils.deleteFile(new File(currentPath));
        if (deleteSuccess) {
            deleteCallback.clickListener.activity.trackDeleteSuccess();
            BackgroundExecutor.postToMain(new RemoveItemRunnable(this));
        } else {
            deleteCallback.clickListener.activity.trackDeleteFail();
            Logger.logError("MediaItem Preview", "Failed to delete image!");
        }
    }
}
