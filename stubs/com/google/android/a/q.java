/*
 * Stand-in for the player library's MediaCodecAudioTrackRenderer (r1), as the app names it
 * (com.google.android.a.q). The sound of the source is played by the same MediaPlayer as the
 * picture (see main.player.PlayerEngine), so this renderer only carries its source.
 */
package com.google.android.a;

import android.os.Handler;

import com.google.android.a.a.a_2;

public class q extends ax {

    /** Stands for MediaCodecAudioTrackRenderer.EventListener; MediaPlayer reports through the engine. */
    public interface EventListener {
    }

    /** drmSessionManager stands for the library's DrmSessionManager; local files carry no DRM. */
    public q(o source, v selector, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
             Handler eventHandler, EventListener eventListener, a_2 audioCapabilities, int streamType) {
        super(source);
    }
}
