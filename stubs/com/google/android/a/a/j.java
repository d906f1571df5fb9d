/*
 * Stand-in for the player library's AudioTrack.WriteException (r1), as the app names it
 * (com.google.android.a.a.j).
 */
package com.google.android.a.a;

public class j extends Exception {
}
