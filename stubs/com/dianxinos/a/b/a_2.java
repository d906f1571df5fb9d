/*
 * Stand-in for the analytics SDK's device info (obfuscated com.dianxinos.a.b.a_2), not served by
 * any registry: the device model and the Android version, added to a recording's stats label.
 */
package com.dianxinos.a.b;

import android.content.Context;
import android.os.Build;

public final class a_2 {

    private a_2() {
    }

    /** The device model. */
    public static String k(Context context) {
        return Build.MODEL;
    }

    /** The Android version. */
    public static String l(Context context) {
        return Build.VERSION.RELEASE;
    }
}
