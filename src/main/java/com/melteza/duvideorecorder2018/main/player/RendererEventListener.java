package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaCodec;

/**
 * Renderer callbacks covering format changes, dropped frame counts and codec crypto failures.
 */
public interface RendererEventListener {
    void onStreamFormatChanged(com.google.android.a.ab event);

    void onDroppedFrames(int count, long first, long second);

    void onVideoFormatChanged(com.google.android.a.a.h event);

    void onCryptoError(MediaCodec.CryptoException e);

    void onAudioFormatChanged(com.google.android.a.a.j event);
}
