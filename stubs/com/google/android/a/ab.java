package com.google.android.a;

/**
 * Stand-in for the player library's MediaCodecTrackRenderer.DecoderInitializationException (r1),
 * as the app names it (com.google.android.a.ab).
 */
public class ab extends Exception {
}
