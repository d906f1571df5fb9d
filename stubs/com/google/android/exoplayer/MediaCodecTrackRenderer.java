/*
 * Stand-in for the player library's MediaCodecTrackRenderer (r1), the base of its video and audio
 * renderers. Decoding is left to the MediaPlayer of main.player.PlayerEngine, so it only carries its
 * source (see TrackRenderer).
 */
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    /** Stands for MediaCodecTrackRenderer.EventListener; MediaPlayer reports through the engine. */
    public interface EventListener {
    }

    public static class DecoderInitializationException extends Exception {
    }

    protected MediaCodecTrackRenderer(FrameworkSampleSource source) {
        super(source);
    }
}
