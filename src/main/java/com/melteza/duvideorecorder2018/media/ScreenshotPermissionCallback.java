/*
 * Continues a screenshot request once PermissionHelper answers. It carries the capturer, the
 * caller's handler, both callbacks, the output type and the file path. It first posts the finished
 * notice with whether a projection arrived. Without a projection it posts a null result; otherwise
 * it schedules ScreenshotRetryTask on BackgroundExecutor, which reads these fields.
 */
package com.melteza.duvideorecorder2018.media;

import android.os.Handler;

import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionCallback;
import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionResult;

class ScreenshotPermissionCallback implements PermissionCallback
{
    final ScreenshotCapturer capturer;
    final Handler handler;
    final CompletionCallback listener;
    final ValueCallback callback;
    final OutputType type;
    final String path;

    ScreenshotPermissionCallback(
            ScreenshotCapturer capturer,
            Handler handler,
            CompletionCallback listener,
            ValueCallback callback,
            OutputType type,
            String path)
    {
        this.capturer = capturer;
        this.handler = handler;
        this.listener = listener;
        this.callback = callback;
        this.type = type;
        this.path = path;
    }

    @Override
    public void onResult(PermissionResult result)
    {
        boolean success = result.projection != null;
        ScreenshotCapturer.notifyFinished(handler, listener, success);

        if (result.projection == null)
        {
            // A refusal ends the request here, so the callback still gets exactly one answer.
            ScreenshotCapturer.notifyResult(handler, callback, null);
        }
        else
        {
            // capture after a 100 ms delay
            BackgroundExecutor.runDelayed(new ScreenshotRetryTask(this), 100);
        }
    }
}
