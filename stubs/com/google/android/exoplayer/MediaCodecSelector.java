/*
 * Stand-in for the player library's MediaCodecSelector (r1). MediaPlayer picks its own codecs, so
 * the default selector is only a token.
 */
package com.google.android.exoplayer;

public final class MediaCodecSelector {
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
