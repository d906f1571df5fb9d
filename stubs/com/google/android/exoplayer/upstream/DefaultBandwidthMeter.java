/*
 * Stand-in for the player library's upstream.DefaultBandwidthMeter (r1). Local files are not
 * fetched over a network, so nothing is measured. eventListener stands for
 * BandwidthMeter.EventListener.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public class DefaultBandwidthMeter {
    public DefaultBandwidthMeter(Handler eventHandler, Object eventListener) {
    }
}
