package com.google.android.a.a;

/**
 * Stand-in for the player library's AudioTrack.WriteException (r1), as the app names it
 * (com.google.android.a.a.j).
 */
public class j extends Exception {
}
