/*
 * Stand-in for the player library's MediaCodecAudioTrackRenderer (r1). The sound of the source is
 * played by the same MediaPlayer as the picture (see main.player.PlayerEngine), so this renderer
 * only carries its source.
 */
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    /** Stands for MediaCodecAudioTrackRenderer.EventListener; MediaPlayer reports through the engine. */
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
    }

    /** drmSessionManager stands for the library's DrmSessionManager; local files carry no DRM. */
    public MediaCodecAudioTrackRenderer(FrameworkSampleSource source, MediaCodecSelector mediaCodecSelector,
            Object drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        super(source);
    }
}
