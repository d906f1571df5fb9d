/*
 * Stand-in for the player library's MediaCodecTrackRenderer.DecoderInitializationException (r1),
 * as the app names it (com.google.android.a.ab).
 */
package com.google.android.a;

public class ab extends Exception {
}
