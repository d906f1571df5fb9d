/*
 * Deletes one video file off the main thread and hands the boolean result to a DeleteResultTask,
 * posted through BackgroundExecutor.postToMain.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.text.TextUtils;

import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.io.File;

class DeleteTask implements Runnable {
    final LocalVideoDeleter deleter;
    final String path;
    final String name;

    DeleteTask(LocalVideoDeleter deleter, String path, String name) {
        this.deleter = deleter;
        this.path = path;
        this.name = name;
    }

    @Override
    public void run() {
        // A null or empty path yields false without touching the file system, because the
        // short-circuit skips FileUtils.delete.
        boolean result = !TextUtils.isEmpty(path) && FileUtils.delete(new File(path));
        BackgroundExecutor.postToMain(new DeleteResultTask(this, result));
    }
}
