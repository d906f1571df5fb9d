/*
 * Stand-in for the device screen behind a MediaProjection, for a host without a display server
 * such as Robolectric. grant() is what the system's capture-consent screen answers with when the
 * user starts capture: a projection token of this stand-in. A virtual display made through
 * createVirtualDisplay() for such a projection gets the screen, a plain frame of SCREEN_COLOR,
 * drawn into its surface; getPlanes() gives that frame's pixels where the host's Image has none.
 * With a real projection all three hand on to the platform.
 */
package com.melteza.duvideorecorder2018.media.render;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ScreenSource {
    public static final int SCREEN_COLOR = 0xFF2E7D32;

    private static volatile boolean drawn;

    private ScreenSource() {
    }

    /**
     * The result data of a granted capture consent.
     */
    public static Intent grant() {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Projection().asBinder());
        Intent data = new Intent();
        data.putExtras(extras);
        return data;
    }

    public static VirtualDisplay createVirtualDisplay(MediaProjection projection, String name, int width,
                                                      int height, int dpi, int flags, Surface surface,
                                                      VirtualDisplay.Callback callback, Handler handler) {
        VirtualDisplay display = projection.createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
        if (projection.getProjection() instanceof Projection) {
            drawScreen(surface);
        }
        return display;
    }

    /**
     * The pixel planes of a captured screen image.
     */
    public static Image.Plane[] getPlanes(Image image) {
        if (!drawn) {
            return image.getPlanes();
        }
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // RGBA bytes of the screen colour
        byte[] rgba = {(byte) (SCREEN_COLOR >> 16), (byte) (SCREEN_COLOR >> 8), (byte) SCREEN_COLOR, (byte) (SCREEN_COLOR >>> 24)};
        for (int i = 0; i < width * height; i++) {
            pixels.put(rgba);
        }
        pixels.rewind();
        return new Image.Plane[] {new Plane(pixels, 4, width * 4)};
    }

    private static void drawScreen(Surface surface) {
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(SCREEN_COLOR);
        surface.unlockCanvasAndPost(canvas);
        drawn = true;
    }

    private static final class Plane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int pixelStride;
        private final int rowStride;

        Plane(ByteBuffer buffer, int pixelStride, int rowStride) {
            this.buffer = buffer;
            this.pixelStride = pixelStride;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    /**
     * The projection token the system would hand out: it allows video capture and nothing else.
     */
    private static final class Projection implements IMediaProjection {
        private final Binder binder = new Binder();

        Projection() {
            binder.attachInterface(this, IMediaProjection.Stub.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public void start(IMediaProjectionCallback callback) {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean canProjectAudio() {
            return false;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        @Override
        public int getTaskId() {
            return -1;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        }

        @Override
        public void setTaskId(int taskId) {
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }
}
