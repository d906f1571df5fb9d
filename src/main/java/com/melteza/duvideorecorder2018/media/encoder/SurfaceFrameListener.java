/*
 * Sets the encoder's frameAvailable flag under its sync lock whenever the surface texture produces
 * a frame, but only while capturing, so RenderLoop picks the frame up on its next pass.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import android.graphics.SurfaceTexture;

class SurfaceFrameListener implements SurfaceTexture.OnFrameAvailableListener {

    final ScreenRenderer renderer;

    SurfaceFrameListener(final ScreenRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (renderer.encoder.isCapturing) {
            synchronized(renderer.encoder.sync) {
                renderer.encoder.frameAvailable = true;
            }
        }
    }
}
