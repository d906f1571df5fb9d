package com.melteza.duvideorecorder2018.media.encoder;

import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.melteza.duvideorecorder2018.media.render.EglCore;
import com.melteza.duvideorecorder2018.media.render.FrameDrawer;
import com.melteza.duvideorecorder2018.media.render.ScreenSource;
import com.melteza.duvideorecorder2018.util.Logger;

/**
 * Draws the screen into the encoder's input surface on its own thread. The projection mirrors the
 * screen through a virtual display into a SurfaceTexture; RenderLoop then draws its newest frame,
 * turned as the encoder says, into the input surface at the encoder's frame rate. Everything is
 * read from the encoder in run(), because the renderer is built before the encoder's fields are set.
 */
class ScreenRenderer implements Runnable {
    private static final String TAG = "ScreenRenderer";

    final ScreenEncoder encoder;
    private final EGLContext sharedContext;
    private final int flags;

    long frameIntervalMs;
    EglCore eglCore;
    FrameDrawer drawer;
    SurfaceTexture surfaceTexture;
    final float[] transformMatrix = new float[16];
    int textureId;

    private Surface screenSurface;
    private VirtualDisplay virtualDisplay;
    private Handler handler;

    ScreenRenderer(ScreenEncoder encoder, EGLContext sharedContext, int flags) {
        this.encoder = encoder;
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        frameIntervalMs = 1000 / Math.max(1, encoder.frameRate);

        try {
            drawer = new FrameDrawer();
            eglCore = new EglCore(sharedContext, flags, encoder.surface, drawer);
            eglCore.makeCurrent();
            textureId = drawer.createTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setDefaultBufferSize(encoder.width, encoder.height);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceFrameListener(this));
            screenSurface = new Surface(surfaceTexture);
            virtualDisplay = ScreenSource.createVirtualDisplay(encoder.mediaProjection, "ScreenRecorder",
                    encoder.width, encoder.height, encoder.screenDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, screenSurface, null, null);
        } catch (Exception e) {
            Logger.error(TAG, "cannot capture the screen", e);
            release();
            encoder.notifyError(e);
            return;
        }

        queueEvent(new RenderLoop(this));
        Looper.loop();
    }

    void queueEvent(Runnable event) {
        handler.post(event);
    }

    /**
     * Makes the renderer's own off-screen surface current, away from the encoder's.
     */
    void makeCurrent() {
        eglCore.makeOffscreenCurrent();
    }

    void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (screenSurface != null) {
            screenSurface.release();
            screenSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (drawer != null) {
            drawer.release();
        }
        if (eglCore != null) {
            eglCore.release();
        }
        Looper.myLooper().quit();
    }
}
