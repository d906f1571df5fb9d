/*
 * Encodes frames drawn by a ScreenRenderer into a video/avc MediaCodec through its input surface.
 * prepare builds the codec and surface, and start runs the renderer on its own thread. RenderLoop
 * and SurfaceFrameListener read and write this class's package-private fields under the inherited
 * sync lock. Output buffers are restamped with presentation times and counted, and logStatistics
 * reports the counters as one underscore-joined label.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.view.Surface;

import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.render.Orientation;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenEncoder extends VideoEncoderBase {
    private Context context;

    /**
     * SurfaceFrameListener sets this under sync when a frame arrives, and RenderLoop reads it to
     * decide whether to draw.
     */
    boolean frameAvailable;
    final int screenDpi;
    Surface surface;
    MediaProjection mediaProjection;
    int frameRate = 25;
    /**
     * Set by updateRotation and passed to the drawer by RenderLoop before each frame.
     */
    Orientation rotation = Orientation.NOROTATE;

    public ScreenEncoder(Context context, MediaProjection mediaProjection, int width, int height, int screenDpi, int bitrate, int frameRate) {
        super(width, height, bitrate);

        this.context = context;
        this.frameRate = frameRate;
        this.mediaProjection = mediaProjection;
        this.screenDpi = screenDpi;
    }

    // for debug
    long delayTime = 0;
    /**
     * Millisecond totals that RenderLoop accumulates; logStatistics divides them by renderedFrames
     * to get per-frame averages.
     */
    long renderTime = 0;
    long drawFrameTime = 0;
    long texUpdateTime = 0;
    long makeCurrentTime = 0;
    long swapBufferTime = 0;
    long clearTime = 0;
    long warmupRenderTime = 0;
    long renderedFrames = 0;
    private long encodedFrames = 0;
    long delayCount = 0;

    /**
     * First presentation time seen in processOutputBuffer, or -1 until then; durationMs is
     * measured from it.
     */
    private long firstPresentationTimeUs = -1;
    private long durationMs = -1;

    /**
     * Read after the codec starts; RenderLoop treats this many first frames as warmup.
     */
    int inputBufferCount = 0;
    private int outputBufferCount = 0;

    /**
     * Built with this encoder as owner; start runs it on a new thread.
     */
    private final ScreenRenderer renderer = new ScreenRenderer(this, null, 0);

    @Override
    protected void logStatistics() {
        super.logStatistics();

        // Warmup frames are capped at inputBufferCount: 3 rendered frames with 4 buffers gives 3,
        // while 10 rendered gives 4.
        long warmupFrames = renderedFrames > inputBufferCount ? inputBufferCount : renderedFrames;
        // The second field is encoded frames per second, so 100 frames over durationMs 4000 gives
        // 25.0.
        String label = frameRate
                + "_" + (durationMs != 0 ? encodedFrames / (durationMs / 1000.0F) : -1.0F)
                + "_" + (renderedFrames != 0 ? renderTime/renderedFrames : -1)
                + "_" + (renderedFrames != 0 ? drawFrameTime/renderedFrames : -1)
                + "_" + (renderedFrames != 0 ? texUpdateTime/renderedFrames : -1)
                + "_" + (renderedFrames != 0 ? makeCurrentTime/renderedFrames : -1)
                + "_" + (renderedFrames != 0 ? swapBufferTime/renderedFrames : -1)
                + "_" + (renderedFrames != 0 ? clearTime/renderedFrames : -1)
                + "_" + (delayCount != 0 ? delayTime/delayCount : -1)
                + "_" + inputBufferCount
                + "_" + outputBufferCount
                + "_" + (warmupFrames != 0 ? warmupRenderTime/warmupFrames : -1)
                + "_" + renderedFrames
                + "_" + encodedFrames
                + "_" + com.dianxinos.a.b.a_2.k(context)
                + "_" + com.dianxinos.a.b.a_2.l(context);
        Logger.info("MediaScreenEncoder", "label:" + label);
        EventTracker.getInstance().report("record_details", "record_v_framerate_test", label);

        // avoid leak
        context = null;
    }

    @Override
    public boolean prepare() {
        Logger.debug("MediaScreenEncoder", "prepare: ");
        try {
            // A null surface means codec or surface setup failed, and the failure is reported
            // through notifyError.
            surface = createSurfaceEncoder("video/avc", frameRate);

            if (surface == null) {
                notifyError(new RuntimeException("prepareSurfaceEncoder failed"));
                Logger.debug("MediaScreenEncoder", "prepare error");
                return false;
            }

            mediaCodec.start();

            // Buffer arrays are queried only after start, when MediaCodec makes them available.
            inputBufferCount = mediaCodec.getInputBuffers().length;
            outputBufferCount = mediaCodec.getOutputBuffers().length;

            Logger.debug("MediaScreenEncoder", "prepare finishing");
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
            Logger.debug("MediaScreenEncoder", "prepare error");
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        super.start();

        new Thread(renderer, "ScreenCaptureThread").start();
    }

    @Override
    public void stop() {
        Logger.debug("MediaScreenEncoder", "stopRecording:");
        super.stop();
        
        // Clearing isCapturing and notifying under sync wakes RenderLoop from a pause wait, so it
        // sees that capture ended and releases the renderer.
        synchronized(sync) {
        	isCapturing = false;
            sync.notifyAll();
        }
    }

    @Override
    protected void processOutputBuffer(final int index, final ByteBuffer encodedData) {
        // Replaces the codec's timestamp with getPresentationTimeUs before the frame is counted.
        bufferInfo.presentationTimeUs = getPresentationTimeUs();
        encodedFrames++;
        if (firstPresentationTimeUs < 0) {
            firstPresentationTimeUs = bufferInfo.presentationTimeUs;
        }
        // A first time of 1,000,000 µs and a current time of 3,500,000 µs give durationMs 2500.
        durationMs = (bufferInfo.presentationTimeUs - firstPresentationTimeUs)/1000;

        super.processOutputBuffer(index, encodedData);
    }

    /**
     * Uses the 16-aligned size. A wide target with ROTATION_90 maps to VERTICAL, and a tall target
     * with ROTATION_180 maps to LANDSCAPE. Every other case, including a square size, is NOROTATE.
     */
    @Override
    public void updateRotation(int rotation) {
        if (width > height) {
            if (rotation == Surface.ROTATION_90) {
                this.rotation = Orientation.VERTICAL;
            }
            else {
                this.rotation = Orientation.NOROTATE;
            }
        }
        else if (width < height) {
            if (rotation == Surface.ROTATION_180) {
                this.rotation = Orientation.LANDSCAPE;
            }
            else {
                this.rotation = Orientation.NOROTATE;
            }
        }
        else {
            this.rotation = Orientation.NOROTATE;
        }

        Logger.debug("MediaScreenEncoder", "mNeedRotate:" + this.rotation);
    }

    @Override
    protected void signalEndOfStream() {
        // The guard makes repeated calls no-ops.
        if (isEOS) {
            return;
        }

        Logger.debug("MediaScreenEncoder", "sending EOS to encoder");

        if (mediaCodec != null) {
            try {
                // A surface-input codec is told end of stream through signalEndOfInputStream
                // rather than a flagged input buffer. An IllegalStateException is printed, and
                // isEOS is still set.
                mediaCodec.signalEndOfInputStream();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        isEOS = true;
    }
}
