/*
 * Delivers one stored value to ValueCallback.onValue when run, so ScreenshotCapturer can post a
 * capture result to the caller's handler.
 */
package com.melteza.duvideorecorder2018.media;

final class ObjectCallbackRunnable implements Runnable
{
    final ValueCallback callback;
    final Object value;

    ObjectCallbackRunnable(ValueCallback callback, Object value)
    {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run()
    {
        callback.onValue(this.value);
    }
}
