package com.melteza.duvideorecorder2018.media.util;

/**
 * Takes back a FrameBuffer that was lent out, so the codec buffer under it can be reused.
 */
public interface BufferReturnListener {
    void returnBuffer(FrameBuffer frameBuffer);
}
