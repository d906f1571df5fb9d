/*
 * Stand-in for the player library's TrackRenderer (r1). The library cannot be had from a package
 * registry; here a renderer only carries the sample source it was built on, and
 * main.player.PlayerEngine plays that source with android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer {
    final FrameworkSampleSource source;

    protected TrackRenderer(FrameworkSampleSource source) {
        this.source = source;
    }

    public FrameworkSampleSource getSource() {
        return source;
    }
}
