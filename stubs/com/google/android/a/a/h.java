package com.google.android.a.a;

/**
 * Stand-in for the player library's AudioTrack.InitializationException (r1), as the app names it
 * (com.google.android.a.a.h).
 */
public class h extends Exception {
}
