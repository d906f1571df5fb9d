package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaCodec;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

/**
 * Audio renderer callbacks covering decoder and audio track failures, underruns and codec crypto failures.
 */
public interface RendererEventListener {
    void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

    void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onAudioTrackInitializationError(AudioTrack.InitializationException e);

    void onCryptoError(MediaCodec.CryptoException e);

    void onAudioTrackWriteError(AudioTrack.WriteException e);
}
