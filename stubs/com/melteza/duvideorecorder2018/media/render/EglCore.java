/*
 * Stand-in for the EGL context and window surface that the screen renderer draws the encoder's
 * input surface with (a GL renderer is device work, not rebuilt here). Nothing is rasterised:
 * swap() delivers one frame, a small block naming its number and turn, to the input surface.
 */
package com.melteza.duvideorecorder2018.media.render;

import android.opengl.EGLContext;
import android.view.Surface;

import java.nio.charset.Charset;

public class EglCore {
    private final Surface surface;
    private final FrameDrawer drawer;
    private int frameCount;

    public EglCore(EGLContext sharedContext, int flags, Surface surface, FrameDrawer drawer) {
        this.surface = surface;
        this.drawer = drawer;
    }

    /**
     * Makes the window surface current for drawing.
     */
    public void makeCurrent() {
    }

    /**
     * Makes the off-screen surface current, so nothing more lands in the window surface.
     */
    public void makeOffscreenCurrent() {
    }

    /**
     * Posts the drawn frame to the window surface.
     */
    public void swap() {
        frameCount++;
        String frame = "SCREEN-FRAME " + frameCount + " " + drawer.getRotation() + "\n";
        InputSurface.queueFrame(surface, frame.getBytes(Charset.forName("US-ASCII")));
    }

    public void release() {
        InputSurface.endOfStream(surface);
    }
}
