/*
 * Stand-in for the player library's upstream.DefaultBandwidthMeter (r1), as the app names it
 * (com.google.android.a.f.c). Local files are not fetched over a network, so nothing is measured.
 * eventListener stands for BandwidthMeter.EventListener.
 */
package com.google.android.a.f;

import android.os.Handler;

public class c {
    public c(Handler eventHandler, Object eventListener) {
    }
}
