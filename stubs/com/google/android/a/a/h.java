/*
 * Stand-in for the player library's AudioTrack.InitializationException (r1), as the app names it
 * (com.google.android.a.a.h).
 */
package com.google.android.a.a;

public class h extends Exception {
}
