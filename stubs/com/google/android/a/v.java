/*
 * Stand-in for the player library's MediaCodecSelector (r1), as the app names it
 * (com.google.android.a.v). MediaPlayer picks its own codecs, so the default selector is only a token.
 */
package com.google.android.a;

public final class v {
    public static final v a = new v();

    private v() {
    }
}
