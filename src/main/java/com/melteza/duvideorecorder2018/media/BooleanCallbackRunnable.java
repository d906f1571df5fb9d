/*
 * Delivers a stored boolean to CompletionCallback.onResult when run. ScreenshotCapturer posts it
 * to report whether a projection was obtained.
 */
package com.melteza.duvideorecorder2018.media;

final class BooleanCallbackRunnable implements Runnable
{
    final CompletionCallback callback;
    final boolean result;

    BooleanCallbackRunnable(CompletionCallback callback, boolean result)
    {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run()
    {
        callback.onResult(this.result);
    }
}
