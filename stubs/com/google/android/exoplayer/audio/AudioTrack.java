/*
 * Stand-in for the player library's audio.AudioTrack (r1), here only the holder of its
 * InitializationException and WriteException.
 */
package com.google.android.exoplayer.audio;

public final class AudioTrack {

    private AudioTrack() {
    }

    public static class InitializationException extends Exception {
    }

    public static class WriteException extends Exception {
    }
}
