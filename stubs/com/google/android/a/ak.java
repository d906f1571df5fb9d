/*
 * Stand-in for the player library's MediaCodecVideoTrackRenderer (r1), as the app names it
 * (com.google.android.a.ak). It keeps the source it renders; the picture itself is drawn by the
 * MediaPlayer that main.player.PlayerEngine opens on that source.
 */
package com.google.android.a;

import android.content.Context;
import android.os.Handler;

public class ak extends ax {

    /** Stands for MediaCodecVideoTrackRenderer.EventListener; MediaPlayer reports through the engine. */
    public interface EventListener {
    }

    public ak(Context context, o source, v selector, int videoScalingMode, long allowedJoiningTimeMs,
              Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
    }
}
