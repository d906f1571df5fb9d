/*
 * Stand-in for AdMob's VideoController (com.google.android.gms.ads).
 */
package com.google.android.gms.ads;

public class VideoController {

    public boolean hasVideoContent() {
        return false;
    }
}
