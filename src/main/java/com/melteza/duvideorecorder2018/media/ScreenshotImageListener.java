/*
 * Called on the capturer's handler thread whenever its ImageReader has a new frame. It only raises
 * imageAvailable under imageLock and wakes any waiting acquire call, leaving the image in the
 * reader.
 */
package com.melteza.duvideorecorder2018.media;

import android.media.ImageReader;

class ScreenshotImageListener implements ImageReader.OnImageAvailableListener
{
    final ScreenshotCapturer capturer;

    ScreenshotImageListener(ScreenshotCapturer capturer)
    {
        this.capturer = capturer;
    }

    @Override
    public void onImageAvailable(ImageReader reader)
    {
        synchronized (capturer.imageLock)
        {
            capturer.imageAvailable = true;
            capturer.imageLock.notifyAll();
        }
    }
}
