/*
 * Stand-in for the GL program that draws the screen texture into the encoder's frame, turned as
 * the recording's orientation says (a GL renderer is device work, not rebuilt here). It keeps the
 * turn for EglCore's frames and draws nothing.
 */
package com.melteza.duvideorecorder2018.media.render;

public class FrameDrawer {
    private Orientation rotation = Orientation.NOROTATE;

    /**
     * The name of the external texture the screen's SurfaceTexture fills.
     */
    public int createTexture() {
        return 1;
    }

    public void setRotation(Orientation rotation) {
        this.rotation = rotation;
    }

    Orientation getRotation() {
        return rotation;
    }

    public void draw(int textureId, float[] transformMatrix) {
    }

    public void release() {
    }
}
