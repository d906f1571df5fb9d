package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.screenshot;

import android.content.Context;
import android.graphics.Bitmap;

import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

/**
 * The floating window's side of a captured screenshot. The JPEG itself is written once, by the
 * notification's LocalScreenshotOperator, which every controller listener reaches too; here the
 * floating views are only given back, on the main thread.
 */
public class ScreenshotSaver {

    public static void save(Context context, Bitmap bitmap, Runnable onDone) {
        BackgroundExecutor.post(onDone);
    }
}
