/*
 * Passes TextureView lifecycle events to CameraController. It is registered only while open()
 * waits for a texture, and it opens the camera once the texture appears.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.melteza.duvideorecorder2018.util.Logger;

class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {
    final CameraController owner;

    SurfaceTextureCallback(CameraController controller) {
        this.owner = controller;
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug(CameraController.TAG, "onSurfaceTextureAvailable " + width + " " + height);
        this.owner.openCameraAsync(width, height);
    }

    /**
     * Resizing only recomputes the transform; the camera keeps its preview size.
     */
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug(CameraController.TAG, "onSurfaceTextureSizeChanged " + width + " " + height);
        this.owner.configureTransform(width, height);
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself; the camera is not
     * closed here.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.debug(CameraController.TAG, "onSurfaceTextureDestroyed");
        return true;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
