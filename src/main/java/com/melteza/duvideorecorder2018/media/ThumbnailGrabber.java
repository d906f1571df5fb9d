/*
 * Grabs single video frames as bitmaps by decoding into a surface of a chosen size. setVideoPath
 * parses the file for its frame tables and display size, works out the grab size, and starts a
 * VideoDecoder whose output surface comes from a FrameDrawWrapper. getThumbnailAt seeks the
 * decoder and blocks on stateLock until setDecodeState moves decodeState off -1. It reads the
 * wrapper's bitmap only when the state is 1. decoderLock serialises setup, resizing and grabs,
 * while stateLock guards decodeState. State 2 is sticky in setDecodeState, and only startDecoder's
 * direct write clears it.
 */
package com.melteza.duvideorecorder2018.media;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Size;

import com.melteza.duvideorecorder2018.media.decoder.DecoderListener;
import com.melteza.duvideorecorder2018.media.decoder.VideoDecoder;
import com.melteza.duvideorecorder2018.media.parser.VideoInfoLoader;
import com.melteza.duvideorecorder2018.media.parser.box.VideoInfo;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ThumbnailGrabber {
    static final String TAG = ThumbnailGrabber.class.getSimpleName();
    /**
     * Recreated by every startDecoder at the current grab size. Its surface is the decoder's
     * output, and its bitmap is the grab result.
     */
    private FrameDrawWrapper drawWrapper;
    private VideoDecoder decoder;
    private String videoPath;
    /**
     * grabScale, maxSmallWidth and maxSize hold a sizing request made before the video size is
     * known, and are -1 when unset. Each such request clears the other two, so at most one is
     * pending.
     */
    private float grabScale;
    private int maxSmallWidth;
    private int maxSize;
    /**
     * Set to the display width by loadVideoInfo, or to a value rounded up to a multiple of 16 by
     * the sizing setters.
     */
    private int grabWidth;
    private int grabHeight;
    private List syncFrames;
    private Size videoSize;
    /**
     * Held across setup, resizing and whole grabs, including the wait for a frame, so none of
     * these overlap.
     */
    private final Object decoderLock;
    // -1 while a frame is pending; 1 marks a grabbed frame, 2 a released grabber, 3 a decoder to restart
    private int decodeState;
    private final Object stateLock;
    private DecoderListener decoderCallback;

    public ThumbnailGrabber() {
        this.grabScale = -1.0f;
        this.maxSmallWidth = -1;
        this.maxSize = -1;
        this.grabWidth = -1;
        this.grabHeight = -1;
        this.decoderLock = new Object();
        this.decodeState = -1;
        this.stateLock = new Object();
        this.decoderCallback = new GrabberDecoderListener(this);
    }

    /**
     * Failures throw the IOException without a throws clause. Callers can only catch it as
     * Exception or Throwable, because the compiler rejects a catch of IOException here.
     */
    public void setVideoPath(String path) {
        synchronized (this.decoderLock) {
            this.videoPath = path;
            // Unset, so the grab size follows this video rather than an earlier one.
            this.grabWidth = -1;
            this.grabHeight = -1;
            if (!loadVideoInfo() || !startDecoder()) {
                throw sneakyThrow(new IOException("Video " + path + " cannot be parsed."));
            }
        }
    }

    public void setGrabScale(float scale) {
        if (scale <= 0.0f) {
            return;
        }
        synchronized (this.decoderLock) {
            // Without a video size the scale is only stored, for loadVideoInfo to apply later.
            if (this.videoSize == null) {
                this.grabScale = scale;
                this.grabWidth = -1;
                this.grabHeight = -1;
                this.maxSmallWidth = -1;
                this.maxSize = -1;
                return;
            }
            int scaleHeight = (int) (this.videoSize.getHeight() * scale);
            // (x + 15) & -16 rounds up to a multiple of 16, so a 1280x720 video at 0.3 gives
            // 384x224.
            this.grabWidth = (((int) (this.videoSize.getWidth() * scale)) + 15) & -16;
            this.grabHeight = (scaleHeight + 15) & -16;
            // A running decoder is rebuilt so its surface takes the new size; otherwise only the
            // numbers change.
            if (this.decoder != null) {
                if (!startDecoder()) {
                    throw sneakyThrow(new IOException("Scale " + scale + " cannot be set"));
                }
            }
            Logger.info(TAG, "[setGrabScale]: " + this.grabWidth + "x" + this.grabHeight);
        }
    }

    /**
     * Limits the shorter side. For 1920x1080 and 360, the grab becomes 640x368: the height 360
     * rounds up to 368, and the width is 360 × 16/9 = 640.
     */
    public void setGrabMaxSmallWidth(int maxSmallWidth) {
        if (maxSmallWidth < 0) {
            return;
        }
        synchronized (this.decoderLock) {
            int width;
            if (this.videoSize == null) {
                this.maxSmallWidth = maxSmallWidth;
                this.maxSize = -1;
                this.grabScale = -1.0f;
                this.grabWidth = -1;
                this.grabHeight = -1;
                return;
            }
            width = this.videoSize.getWidth();
            int height = this.videoSize.getHeight();
            // A video whose shorter side already fits keeps its current grab size.
            if (Math.min(width, height) > maxSmallWidth) {
                computeGrabSize(width, height, maxSmallWidth, width > height);
                if (this.decoder != null) {
                    if (!startDecoder()) {
                        throw sneakyThrow(new IOException("Max small width " + maxSmallWidth + " cannot be set"));
                    }
                }
            }
            Logger.info(TAG, "[setGrabMaxSmallWidth]: " + this.grabWidth + "x" + this.grabHeight);
        }
    }

    /**
     * Limits the longer side. A 1080x1920 video with 640 becomes 368x640: the height is 640, and
     * the width 640 × 0.5625 = 360 rounds up to 368.
     */
    public void setGrabMaxSize(int maxSize) {
        if (maxSize < 0) {
            return;
        }
        synchronized (this.decoderLock) {
            int width;
            if (this.videoSize == null) {
                this.maxSize = maxSize;
                this.maxSmallWidth = -1;
                this.grabScale = -1.0f;
                this.grabWidth = -1;
                this.grabHeight = -1;
                return;
            }
            width = this.videoSize.getWidth();
            int height = this.videoSize.getHeight();
            if (Math.max(width, height) > maxSize) {
                computeGrabSize(width, height, maxSize, width < height);
                if (this.decoder != null) {
                    if (!startDecoder()) {
                        throw sneakyThrow(new IOException("Max size " + maxSize + " cannot be set"));
                    }
                }
            }
            Logger.info(TAG, "[setGrabMaxSize]: " + this.grabWidth + "x" + this.grabHeight);
        }
    }

    public Bitmap getThumbnailAt(long position, boolean atStart) {
        long t0 = System.currentTimeMillis();
        synchronized (this.decoderLock) {
            Bitmap targetBitmap = null;
            if (grabFrame(position, atStart)) {
                targetBitmap = this.drawWrapper.getBitmap();
                long t1 = System.currentTimeMillis();
                Logger.info(TAG, "getThumbnailBitmapAt cost " + (t1 - t0) + "ms");
            }
            return targetBitmap;
        }
    }

    /**
     * Leaves decodeState unchanged, so startDecoder can rebuild afterwards.
     */
    public void release() {
        synchronized (this.decoderLock) {
            Logger.info(TAG, "release video decoder and draw wrapper");
            if (this.decoder != null) {
                this.decoder.requestStop();
                this.decoder = null;
            }
            if (this.drawWrapper != null) {
                this.drawWrapper.release();
                this.drawWrapper = null;
            }
        }
    }

    public void releaseThumbGrabber() {
        Logger.info(TAG, "release thumb grabber");
        // Setting state 2 first wakes any grab waiting on stateLock, which then returns false.
        // That grab holds decoderLock, which release needs.
        setDecodeState(2);
        release();
    }

    /**
     * When grabWidth is true, maxLength fixes the height and the width follows the aspect ratio;
     * otherwise the reverse. The fixed side is never enlarged, and rounding up can pass maxLength
     * by up to 15 pixels.
     */
    private void computeGrabSize(int width, int height, int maxLength, boolean grabWidth) {
        float aspectRatio;
        if (grabWidth) {
            if (height <= maxLength) {
                maxLength = height;
            }
            aspectRatio = (float) width / height;
            this.grabWidth = (((int) (maxLength * aspectRatio)) + 15) & -16;
            this.grabHeight = (maxLength + 15) & -16;
            return;
        }
        if (width <= maxLength) {
            maxLength = width;
        }
        aspectRatio = (float) height / width;
        this.grabWidth = (maxLength + 15) & -16;
        this.grabHeight = (((int) (maxLength * aspectRatio)) + 15) & -16;
    }

    private boolean loadVideoInfo() {
        VideoInfoLoader infoLoader = new VideoInfoLoader();
        try {
            infoLoader.setSource(this.videoPath);
            VideoInfo videoInfo = infoLoader.parse();
            if (videoInfo != null) {
                long[] syncs;
                long[] samples;
                int k;
                syncs = videoInfo.sampleTable.syncFrames;
                if (syncs != null && syncs.length > 0) {
                    this.syncFrames = new ArrayList();
                    for (k = 0; k < syncs.length; k++) {
                        this.syncFrames.add(Long.valueOf(syncs[k]));
                    }
                    Logger.info(TAG, "syncs.length:" + syncs.length);
                } else if (videoInfo.sampleTable.frames != null) {
                    samples = videoInfo.sampleTable.frames;
                    if (samples.length > 0) {
                        this.syncFrames = new ArrayList();
                        for (k = 0; k < samples.length; k++) {
                            this.syncFrames.add(Long.valueOf(samples[k]));
                        }
                        Logger.info(TAG, "frames.length:" + samples.length);
                    }
                }
                // Any other rotation, such as 90 or 270, swaps the sides, so a 1920x1080 track
                // turned 90 degrees is sized 1080x1920.
                if (videoInfo.trackHeader.rotation == 0 || videoInfo.trackHeader.rotation == 180 || videoInfo.trackHeader.rotation == -1) {
                    this.videoSize = new Size(videoInfo.trackHeader.width, videoInfo.trackHeader.height);
                } else {
                    this.videoSize = new Size(videoInfo.trackHeader.height, videoInfo.trackHeader.width);
                }
                Logger.info(TAG, "video size:" + this.videoSize + " rotationDegree:" + videoInfo.trackHeader.rotation);
                if (this.grabWidth == -1) {
                    this.grabWidth = this.videoSize.getWidth();
                }
                if (this.grabHeight == -1) {
                    this.grabHeight = this.videoSize.getHeight();
                }
                // These setters lock decoderLock again, which works because Java monitors are
                // reentrant. A pending 0 is stored by its setter but never reapplied, since these
                // checks need a positive value.
                if (this.grabScale > 0.0f) {
                    setGrabScale(this.grabScale);
                }
                if (this.maxSmallWidth > 0) {
                    setGrabMaxSmallWidth(this.maxSmallWidth);
                }
                if (this.maxSize > 0) {
                    setGrabMaxSize(this.maxSize);
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Setting state 2 first wakes any waiting grab so decoderLock can be taken. If opening fails,
     * everything is released and state stays 2, so later grabs return false. On success, -1 is
     * written directly because setDecodeState never leaves state 2.
     */
    public boolean startDecoder() {
        setDecodeState(2);
        synchronized (this.decoderLock) {
            if (this.drawWrapper != null) {
                this.drawWrapper.release();
            }
            this.drawWrapper = FrameDrawWrapper.create(this.grabWidth, this.grabHeight);
            if (this.decoder != null) {
                // The old decoder loses decoderCallback before release, so only the new decoder is
                // wired to it.
                this.decoder.setListener(null);
                this.decoder.release();
            }
            this.decoder = new VideoDecoder();
            this.decoder.setSourcePath(this.videoPath);
            this.decoder.setListener(this.decoderCallback);
            this.decoder.setOutputSurface(this.drawWrapper.getSurface());
            if (!this.decoder.open()) {
                releaseThumbGrabber();
                return false;
            }
            this.decodeState = -1;
            return true;
        }
    }

    private boolean grabFrame(long timestamp, boolean hasTimeBefore) {
        synchronized (this.decoderLock) {
            if (this.decoder == null) {
                return false;
            }
            synchronized (this.stateLock) {
                if (this.decodeState == 2) {
                    return false;
                }
                this.decodeState = -1;
            }
            this.decoder.seekWithSync(timestamp, -1L, hasTimeBefore);
            if (this.decoder.isPaused()) {
                this.decoder.flush();
                this.decoder.resume();
            } else {
                this.decoder.startDecoding();
            }
            synchronized (this.stateLock) {
                try {
                    // The loop absorbs spurious wakeups. An interrupt ends the wait with the state
                    // possibly still -1, which gives false.
                    while (this.decodeState == -1) {
                        this.stateLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // State 3 rebuilds the decoder, but the grab itself still reports failure, since
            // startDecoder leaves the state at -1 or 2.
            if (this.decodeState == 3) {
                release();
                startDecoder();
            }
        }
        return this.decodeState == 1;
    }

    final void setDecodeState(int newState) {
        synchronized (this.stateLock) {
            if (this.decodeState == 2) {
                return;
            }
            this.decodeState = newState;
            // notify is enough here: grabFrame waits while holding decoderLock, so at most one
            // thread can be waiting.
            this.stateLock.notify();
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so no throws clause is needed. The
        // erased cast does nothing, and the original exception propagates.
        throw (T) thrown;
    }
}
