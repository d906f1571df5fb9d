/*
 * Stand-in for the player library's TrackRenderer (r1), as the app names it (com.google.android.a.ax).
 * The library cannot be had from a package registry; here a renderer only carries the sample source
 * it was built on, and main.player.PlayerEngine plays that source with android.media.MediaPlayer.
 */
package com.google.android.a;

public abstract class ax {
    final o source;

    protected ax(o source) {
        this.source = source;
    }

    public o getSource() {
        return source;
    }
}
