/*
 * Stand-in for a device part: the thumbnail grabber's GL frame reader. On a device it owns an EGL
 * pbuffer and a SurfaceTexture that the video decoder renders into, and getBitmap draws the last
 * rendered frame and reads it back with glReadPixels. The host has no EGL/GL, so here the surface is
 * a plain SurfaceTexture surface and getBitmap gives a blank bitmap of the grab size.
 */
package com.melteza.duvideorecorder2018.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public class FrameDrawWrapper {
    private final int width;
    private final int height;
    private final SurfaceTexture texture;
    private final Surface surface;

    private FrameDrawWrapper(int width, int height) {
        this.width = width;
        this.height = height;
        texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(width, height);
        surface = new Surface(texture);
    }

    static FrameDrawWrapper create(int width, int height) {
        return new FrameDrawWrapper(Math.max(width, 1), Math.max(height, 1));
    }

    Surface getSurface() {
        return surface;
    }

    Bitmap getBitmap() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    void release() {
        surface.release();
        texture.release();
    }
}
