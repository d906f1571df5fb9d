/*
 * Takes a single screenshot through a media projection and returns it as a bitmap, a raw pixel
 * buffer or a saved file. A capture call posts a start notice and asks PermissionHelper for a
 * projection. The permission callback then runs a background retry task that rebuilds an
 * ImageReader, fed by a mirroring virtual display, for each pixel format in turn until one is
 * accepted. The reader's listener thread flags each new frame under imageLock, and the acquire
 * methods wait briefly on that flag before reading the latest image. formatIndex is shared across
 * captures, and every result or notice is posted to the caller's handler.
 */
package com.melteza.duvideorecorder2018.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionHelper;
import com.melteza.duvideorecorder2018.media.render.ScreenSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Make screenshot as an image with the latest latest frame of screen.
 */
public class ScreenshotCapturer
{
    private static final String TAG = ScreenshotCapturer.class.getSimpleName();
    private Context context;
    private int densityDpi;
    private int width = -1;
    private int height = -1;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private Handler handler;
    /**
     * Runs on the handler thread and wakes the acquire methods waiting on imageLock.
     */
    private ImageReader.OnImageAvailableListener imageListener = new ScreenshotImageListener(this);

    /**
     * Set under imageLock by the image listener when a frame arrives, and cleared whenever a new
     * reader is built, so a wait never counts a frame from an older reader.
     */
    boolean imageAvailable = false;
    /**
     * Monitor for the frame handshake. It is separate from this object's own lock, so the listener
     * can signal while an acquire method holds the capturer's monitor.
     */
    final Object imageLock = new Object();
    /**
     * Index into formats of the format now in use. ScreenshotRetryTask advances it when a format
     * is refused, and nothing here resets it, so later captures start where the previous one
     * stopped.
     */
    int formatIndex = 0;

    // image formats tried in order; 5 is a BGRA format
    static int[] formats = {
            PixelFormat.RGBA_8888,
            PixelFormat.RGBX_8888,
            PixelFormat.RGB_565,
            5
    };

    /**
     * Constructs ScreenshotCapturer instance with a context.
     *
     * @param context context from an activity or background service object.
     */
    public ScreenshotCapturer(Context context)
    {
        this.context = context;
        // The real display's density is read once here and reused for every virtual display this
        // capturer builds.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        this.densityDpi = metrics.densityDpi;

        // A dedicated thread receives the reader's frame callbacks, so they arrive even while the
        // capturing thread blocks in imageLock.wait; close() quits it.
        HandlerThread handlerThread = new HandlerThread("image reader");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Builds a new reader in the given format and, when a projection is held, a virtual display
     * mirroring the screen into it. Any failure drops the reader and display. A SecurityException is
     * rethrown unchanged; anything else becomes UnsupportedOperationException, which
     * ScreenshotRetryTask treats as "try the next format".
     */
    synchronized void recreateImageReader(int format)
    {
        try
        {
            // Only one reader lives at a time; the old one is closed before its replacement is
            // made.
            if (imageReader != null)
            {
                imageReader.close();
                imageReader = null;
            }

            int w = width;
            int h = height;

            // Width and height start at -1, so unless both are positive the full real display size
            // is used; for example, a 1080x2340 screen gives a 1080x2340 reader.
            if (w <= 0 || h <= 0)
            {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getRealMetrics(metrics);

                w = metrics.widthPixels;
                h = metrics.heightPixels;
            }

            // Cleared before the new reader exists, so a flag left by the previous reader cannot
            // satisfy the next wait.
            this.imageAvailable = false;
            // Holds at most two images, which is why the acquire methods close each image they
            // take.
            imageReader = ImageReader.newInstance(
                    w, h, format, 2);
            imageReader.setOnImageAvailableListener(imageListener, handler);

            // Without a held projection the reader is made but no display feeds it, so the acquire
            // methods time out after 200 ms and return null.
            if (PermissionHelper.hasProjection())
            {
                // An older display still points at the closed reader's surface, so it is released
                // before a new one is bound to the new surface.
                if (virtualDisplay != null)
                {
                    virtualDisplay.release();
                }

                MediaProjection mediaProjection = PermissionHelper.getInstance(context).projection;
                // AUTO_MIRROR makes the display copy the default screen's content into the
                // reader's surface.
                virtualDisplay = ScreenSource.createVirtualDisplay(mediaProjection, "DuScreenShot",
                        w, h,
                        densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(),
                        null,
                        null);
            }
        }
        catch (java.lang.SecurityException e)
        {
            // A permission failure keeps its type, so ScreenshotRetryTask stops trying instead of
            // moving to the next format.
            Logger.warn(TAG, e.getMessage());
            releaseDisplay();
            throw e;
        }
        catch (Exception e)
        {
            Logger.warn(TAG, "Invalid image format " + format);
            // Cleanup comes before the throw, so the retry with the next format starts with no
            // reader or display left over.
            releaseDisplay();
            throw new UnsupportedOperationException("Invalid image format " + format);
        }
    }

    /**
     * Releases this capturer's reader and display, leaving the shared projection to its other
     * users.
     */
    private synchronized void releaseDisplay()
    {
        if (virtualDisplay != null)
        {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null)
        {
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * Unlike releaseDisplay, this gives up the projection held by PermissionHelper and keeps the
     * reader; close() closes the reader afterwards.
     */
    private synchronized void releaseProjection()
    {
        PermissionHelper.releaseProjection();
        if (virtualDisplay != null)
        {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    /**
     * Acquire image from screen.
     *
     * @param callback result callback.
     */
    public synchronized void capture(ValueCallback callback)
    {
        capture(callback, null);
    }

    /**
     * Acquire image from screen.
     *
     * @param callback result callback.
     * @param listener this listener will notify the state of media projection permission.
     */
    public synchronized void capture(ValueCallback callback, CompletionCallback listener)
    {
        capture(callback, listener, (Handler) null);
    }

    /**
     * Acquire image from screen.
     * <p>If setting handler param as null, the results and permission state will be
     * notified to current thread which calls this method.</p>
     *
     * @param callback result callback.
     * @param listener this listener will notify the state of media projection permission.
     * @param handler  caller thread handler to call result callback.
     */
    public synchronized void capture(ValueCallback callback,
                                     CompletionCallback listener,
                                     Handler handler)
    {
        // All three overloads end here and ask for a bitmap, with no file path.
        dispatchCapture(OutputType.BITMAP, null, callback, listener, handler);
    }

    /**
     * Returns at once; the result arrives later through callback on the chosen handler, once the
     * projection request and the background capture finish.
     */
    private synchronized void dispatchCapture(OutputType type,
                                              String path,
                                              ValueCallback callback,
                                              CompletionCallback listener,
                                              Handler handler)
    {
        Handler tmpHandler = ensureHandler(handler);
        // The start notice is posted before the projection is requested, so the listener hears
        // onComplete ahead of onResult.
        notifyStart(tmpHandler, listener);

        ScreenshotPermissionCallback cb = new ScreenshotPermissionCallback(
                this, tmpHandler, listener, callback, type, path);
        // ScreenshotPermissionCallback carries the handler, both callbacks, the output type and
        // the path on to the background capture.
        PermissionHelper.requestProjection(context, cb);
    }

    /**
     * The three notify helpers post to the handler rather than calling directly, so callbacks run
     * on the handler's thread. A null handler or callback drops the event.
     */
    static void notifyStart(Handler handler, CompletionCallback listener)
    {
        if (handler != null && listener != null)
        {
            handler.post(new NoArgCallbackRunnable(listener));
        }
    }

    /**
     * Carries to onResult whether a projection was obtained.
     */
    static void notifyFinished(Handler handler, CompletionCallback listener, boolean result)
    {
        if (handler != null && listener != null)
        {
            handler.post(new BooleanCallbackRunnable(listener, result));
        }
    }

    /**
     * The value is the Bitmap, OutputBuffer, saved path or null produced by ScreenshotRetryTask.
     */
    static void notifyResult(Handler handler, ValueCallback callback, Object value)
    {
        if (handler != null && callback != null)
        {
            handler.post(new ObjectCallbackRunnable(callback, value));
        }
    }

    /**
     * Without a handler, results go to the calling thread's looper, or to the main looper when the
     * caller has none, such as a plain worker thread.
     */
    private static Handler ensureHandler(Handler handler)
    {
        if (handler == null)
        {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                handler = new Handler(looper);
            } else {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        return handler;
    }

    /**
     * Maps each entry of formats to a bitmap config; any other format gives null, which makes
     * acquireBitmap return null.
     */
    private static Bitmap.Config toBitmapConfig(int pixelFormat)
    {
        Bitmap.Config config = null;
        switch (pixelFormat)
        {
            case PixelFormat.RGBA_8888:
                config = Bitmap.Config.ARGB_8888;
                break;
            case PixelFormat.RGBX_8888:
                config = Bitmap.Config.ARGB_8888;
                break;
            case PixelFormat.RGB_565:
                config = Bitmap.Config.RGB_565;
                break;
            // Format 5 shares ARGB_8888, and swapChannels exchanges its red and blue bytes
            // afterwards.
            case 5:
                config = Bitmap.Config.ARGB_8888;
                break;
        }
        return config;
    }

    private static void swapChannels(Bitmap bitmap)
    {
        // Each row builds one output channel: red takes the input's blue, blue takes the input's
        // red, and green and alpha pass through with no offsets.
        ColorMatrix cm = new ColorMatrix(new float[] {
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0,
        });

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

        Paint paint = new Paint();
        paint.setColorFilter(f);

        Canvas canvas = new Canvas(bitmap);
        // Draws the bitmap onto itself through the filter, so the swap happens in place and needs
        // a mutable bitmap.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.save();
    }

    /**
     * Reads the newest frame of the current reader as a bitmap. It returns null when there is no
     * reader, no frame within 200 ms, no usable format or no image to take.
     */
    final synchronized Bitmap acquireBitmap()
    {
        if (imageReader == null)
        {
            return null;
        }

        long start = System.currentTimeMillis();
        // Waits at most once, so a frame must arrive within 200 ms of the call. An interrupt only
        // ends the wait early, and the flag still decides the outcome.
        synchronized (imageLock)
        {
            if (!imageAvailable)
            {
                try
                {
                    imageLock.wait(200);
                }
                catch (InterruptedException ignore)
                {
                }
                if (!imageAvailable)
                {
                    return null;
                }
            }
        }

        // Guards the formats lookup once ScreenshotRetryTask has gone past the last format.
        if (formatIndex >= formats.length)
        {
            return null;
        }

        int format = formats[formatIndex];
        Bitmap.Config config = toBitmapConfig(format);
        if (config == null)
        {
            return null;
        }

        Bitmap bitmap = null;
        // acquireLatestImage skips older queued frames; a null image leaves bitmap null and that
        // is returned.
        Image image = imageReader.acquireLatestImage();
        if (image != null)
        {
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = ScreenSource.getPlanes(image);
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Counts the bytes per row beyond the visible pixels. For width 1080, pixelStride 4
            // and rowStride 4352, rowPadding is 4352 - 4320 = 32.
            int rowPadding = rowStride - pixelStride * width;

            // The bitmap is made rowStride / pixelStride wide (4352 / 4 = 1088 in that example) so
            // the padded buffer fills it exactly; it is cropped back to 1080 columns below.
            bitmap = Bitmap.createBitmap(rowStride / pixelStride, height, config);
            bitmap.copyPixelsFromBuffer(buffer);
            if (rowPadding != 0)
            {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            }

            // RGBX's fourth byte is not alpha, so the bitmap is marked opaque instead of using
            // whatever that byte holds.
            if (format == PixelFormat.RGBX_8888)
            {
                bitmap.setHasAlpha(false);
            }
            else if (format == 5)
            {
                swapChannels(bitmap);
            }

            // Closing returns the image to the reader's two-image queue; the bitmap already holds
            // its own copy of the pixels.
            image.close();
            Logger.debug(TAG, "cost " + (System.currentTimeMillis() - start) + "ms");
        }

        return bitmap;
    }

    /**
     * Like acquireBitmap, but returns the raw plane bytes with their format and size in an
     * OutputBuffer. Padding is removed, and there is no channel swap or format-to-config mapping.
     */
    final synchronized OutputBuffer acquireBuffer()
    {
        if (imageReader == null)
        {
            return null;
        }

        long start = System.currentTimeMillis();
        synchronized (imageLock)
        {
            if (!imageAvailable)
            {
                try
                {
                    imageLock.wait(200);
                }
                catch (InterruptedException ignore)
                {
                }
                if (!imageAvailable)
                {
                    return null;
                }
            }
        }

        OutputBuffer outputBuffer = null;
        // Past the last format, no image is taken and null is returned.
        if (formatIndex < formats.length)
        {
            Image image = imageReader.acquireLatestImage();
            if (image != null)
            {
                int width = image.getWidth();
                int height = image.getHeight();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                int rowPadding = rowStride - pixelStride * width;

                ByteBuffer destBuffer;
                if (rowPadding != 0)
                {
                    // Builds a tightly packed copy: width * pixelStride bytes per row, for example
                    // 1080 * 4 = 4320, times height rows.
                    destBuffer = ByteBuffer.allocate(width * height * pixelStride);

                    byte[] bytes = new byte[buffer.capacity()];
                    buffer.get(bytes);
                    // Row i starts at i * rowStride in the source (0, 4352, 8704, and so on), and
                    // only its first width * pixelStride bytes are kept.
                    for (int i = 0; i < height; ++i)
                    {
                        destBuffer.put(
                                bytes,
                                i * rowStride,
                                width * pixelStride);
                    }

                    // Resets position to 0 so a reader of the OutputBuffer starts at the first
                    // pixel.
                    destBuffer.clear();
                }
                else
                {
                    // Without padding, the plane's bytes are copied whole: the plane's buffer goes
                    // back to the reader when the image closes below.
                    destBuffer = ByteBuffer.allocate(buffer.remaining());
                    destBuffer.put(buffer);
                    destBuffer.clear();
                }

                outputBuffer = new OutputBuffer();
                // Records the format the bytes are in, which a consumer needs to interpret them.
                outputBuffer.format = formats[formatIndex];
                outputBuffer.width = width;
                outputBuffer.height = height;
                outputBuffer.buffer = destBuffer;

                image.close();
                Logger.debug(TAG, "cost " + (System.currentTimeMillis() - start) + "ms");
            }
        }

        return outputBuffer;
    }

    /**
     * Captures a bitmap and writes it to path. It returns path on success, and null for an empty
     * path, a missing bitmap or a write failure.
     */
    synchronized String saveToFile(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }

        Bitmap bitmap = acquireBitmap();
        if (bitmap == null)
        {
            return null;
        }

        try
        {
            // Only a path ending in lower-case .png gives PNG; anything else, including .PNG, is
            // written as JPEG.
            Bitmap.CompressFormat format = path.endsWith(".png") ?
                    Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            FileOutputStream out = new FileOutputStream(path);
            try
            {
                // Quality 100 is the top JPEG quality; PNG, being lossless, ignores it.
                bitmap.compress(format, 100, out);
                out.flush();
            }
            finally
            {
                // The stream closes even when compress or flush throws.
                out.close();
            }

            // FileUtils.scanFile runs only after the stream is closed, so it is given the complete
            // file.
            FileUtils.scanFile(path);
            return path;
        }
        catch (IOException e)
        {
            // The failure is only logged, and the method falls through to return null.
            Logger.warn(TAG, "failed to write image content");
        }

        return null;
    }

    /**
     * close this capturer, and release all resources.
     */
    public synchronized void close()
    {
        // Also drops the shared projection, and ends the handler thread.
        releaseProjection();
        // releaseProjection does not touch the reader, so it is closed here.
        if (imageReader != null)
        {
            imageReader.close();
            imageReader = null;
        }
        // quitSafely lets already queued frame callbacks run before the handler thread ends; after
        // this the capturer gets no more frame signals.
        handler.getLooper().quitSafely();
    }
}
