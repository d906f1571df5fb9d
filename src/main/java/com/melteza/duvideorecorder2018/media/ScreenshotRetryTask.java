/*
 * Runs a capture off the caller's thread, trying pixel formats from the capturer's formatIndex
 * onward until a reader can be built. It then acquires the requested output once and posts it, or
 * null, to the caller's handler.
 */
package com.melteza.duvideorecorder2018.media;

class ScreenshotRetryTask implements Runnable
{
    final ScreenshotPermissionCallback owner;

    ScreenshotRetryTask(ScreenshotPermissionCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Object result = null;
        while (owner.capturer.formatIndex < ScreenshotCapturer.formats.length)
        {
            try
            {
                owner.capturer.recreateImageReader(ScreenshotCapturer.formats[owner.capturer.formatIndex]);
                if (owner.type == OutputType.BITMAP)
                {
                    result = owner.capturer.acquireBitmap();
                }
                else if (owner.type == OutputType.BUFFER)
                {
                    result = owner.capturer.acquireBuffer();
                }
                else if (owner.type == OutputType.FILE)
                {
                    result = owner.capturer.saveToFile(owner.path);
                }
                // Leaves after the first accepted format even if the acquire returned null, such
                // as when no frame came within 200 ms.
                break;
            }
            catch (UnsupportedOperationException e)
            {
                // try the next image format
                owner.capturer.formatIndex++;
            }
            catch (Exception e)
            {
                // Any other failure, including a SecurityException from recreateImageReader, stops
                // the loop with a null result.
                break;
            }
        }

        ScreenshotCapturer.notifyResult(owner.handler, owner.callback, result);
    }
}
