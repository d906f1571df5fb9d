/*
 * Stand-in for AdMob's AdRequest (com.google.android.gms.ads; the Play services ads AAR is not
 * served by the registries this build uses).
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
