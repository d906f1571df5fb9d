/*
 * Renders captured frames into the encoder's input surface at a throttled rate, one pass per run.
 * It re-posts itself through the renderer's event queue until capture ends, then releases the
 * renderer. Each pass waits under the encoder's sync lock until the frame interval has elapsed and
 * pause is lifted. It then updates the texture, draws it with the current rotation, swaps, signals
 * the encoder, and switches back to the renderer's context to clear it. Timing totals go onto the
 * encoder for ScreenEncoder's statistics.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import android.opengl.GLES20;

class RenderLoop implements Runnable {

    final ScreenRenderer renderer;
    /**
     * Wall-clock time of the last drawn frame, or -1 when there is no pacing reference: at start,
     * after a pause, or after a discarded frame.
     */
    long lastFrameTime;

    RenderLoop(final ScreenRenderer renderer) {
        this.renderer = renderer;
        lastFrameTime = -1;
    }

    private long computeWaitTime() {
        long delay = 0;

        if (lastFrameTime != -1) {
            long t = System.currentTimeMillis();

            // With frameIntervalMs 40 and 15 ms since the last frame, the wait is 25 ms; after 50
            // ms the max clamps it to 0.
            delay = Math.max(0, renderer.frameIntervalMs - (t - lastFrameTime));

            renderer.encoder.delayTime += t - lastFrameTime;
            renderer.encoder.delayCount++;
        }

        return delay;
    }

    @Override
    public void run() {
        boolean discard;
        boolean frameAvailable;

        synchronized(renderer.encoder.sync) {
            discard = renderer.encoder.paused;
            frameAvailable = renderer.encoder.frameAvailable;
            if (renderer.encoder.frameAvailable) {
                try {
                    long delay = computeWaitTime();
                    if (delay > 0) {
                        renderer.encoder.sync.wait(delay);
                    }

                    // forget the last frame time while paused
                    if (renderer.encoder.paused) {
                        lastFrameTime = -1;
                    }

                    // Blocks until resumed, stopped or no longer capturing. ScreenEncoder.stop
                    // clears isCapturing and calls notifyAll to end this wait.
                    while(renderer.encoder.isCapturing && !renderer.encoder.requestStop && renderer.encoder.paused) {
                        renderer.encoder.sync.wait();
                    }

                    // Re-read after waiting, because pause or the frame flag may have changed
                    // while the lock was released.
                    discard = renderer.encoder.paused;
                    frameAvailable = renderer.encoder.frameAvailable;
                } catch (InterruptedException ie) {
                    // Interruption ends the loop without re-queuing or releasing the renderer.
                    return;
                }
            }
        }

        // Once capturing stops, the pass is not re-queued and the renderer is released, ending the
        // cycle.
        if (renderer.encoder.isCapturing) {
            if (frameAvailable) {
                if (!discard) {
                    lastFrameTime = System.currentTimeMillis();

                    renderer.drawer.setRotation(renderer.encoder.rotation);
                    renderer.surfaceTexture.updateTexImage();
                    renderer.surfaceTexture.getTransformMatrix(renderer.transformMatrix);

                    // render frame
                    renderer.encoder.texUpdateTime += System.currentTimeMillis() - lastFrameTime;

                    long t1=System.currentTimeMillis();
                    renderer.eglCore.makeCurrent();
                    renderer.encoder.makeCurrentTime += System.currentTimeMillis() - t1;

                    t1=System.currentTimeMillis();
                    renderer.drawer.draw(renderer.textureId, renderer.transformMatrix);
                    renderer.encoder.drawFrameTime += System.currentTimeMillis() - t1;

                    t1=System.currentTimeMillis();
                    renderer.eglCore.swap();
                    renderer.encoder.swapBufferTime += System.currentTimeMillis() - t1;

                    // encode to mediacodec encoder
                    renderer.encoder.frameAvailableSoon();

                    t1=System.currentTimeMillis();
                    renderer.makeCurrent();
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glFlush();
                    renderer.encoder.clearTime += System.currentTimeMillis() - t1;

                    if (!discard) {
                        renderer.encoder.renderedFrames++;
                        renderer.encoder.renderTime += System.currentTimeMillis() - lastFrameTime;

                        // The first inputBufferCount frames record their cumulative render time as
                        // warmup, which logStatistics averages.
                        if (renderer.encoder.renderedFrames <= renderer.encoder.inputBufferCount) {
                            renderer.encoder.warmupRenderTime = renderer.encoder.renderTime;
                        }
                    }
                }
                else {
                    lastFrameTime = -1;
                }
            }

            // Schedules the next pass of this same runnable.
            renderer.queueEvent(this);
        }
        else {
            renderer.release();
        }
    }
}
