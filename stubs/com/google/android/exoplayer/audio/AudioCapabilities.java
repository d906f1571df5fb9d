/*
 * Stand-in for the player library's audio.AudioCapabilities (r1). The sound is played by the
 * MediaPlayer of main.player.PlayerEngine, which picks its own audio output, so the capabilities
 * are only a token.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {

    private AudioCapabilities() {
    }

    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
