/*
 * Stand-in for the player library's MediaCodecVideoTrackRenderer (r1). It keeps the source it
 * renders; the picture itself is drawn by the MediaPlayer that main.player.PlayerEngine opens on
 * that source.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    /** Stands for MediaCodecVideoTrackRenderer.EventListener; MediaPlayer reports through the engine. */
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
    }

    public MediaCodecVideoTrackRenderer(Context context, FrameworkSampleSource source,
            MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
            Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
    }
}
