/*
 * Background job that deletes one screenshot file and reports success or failure, chosen by the
 * boolean from FileUtils.delete. LocalScreenshotOperator.deleteScreenshot queues it only after it
 * has seen the file exist.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.LogHelper;

import java.io.File;

final class DeleteScreenshotTask implements Runnable {
    final String path;

    DeleteScreenshotTask(String path) {
        this.path = path;
    }

    public void run() {
        if (FileUtils.delete(new File(path))) {
            LocalScreenshotOperator.reportDeleteSuccess();
        } else {
            LogHelper.warn("LocalScreenshotOperator", "deleteScreenshot: delete failed");
            LocalScreenshotOperator.reportDeleteFail();
        }

    }
}
