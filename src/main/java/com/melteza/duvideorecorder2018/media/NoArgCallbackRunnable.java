/*
 * Calls CompletionCallback.onComplete when run; ScreenshotCapturer posts it to announce that a
 * capture has begun.
 */
package com.melteza.duvideorecorder2018.media;

final class NoArgCallbackRunnable implements Runnable
{
    final CompletionCallback callback;

    NoArgCallbackRunnable(CompletionCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.onComplete();
    }
}
