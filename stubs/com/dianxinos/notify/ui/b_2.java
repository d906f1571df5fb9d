/*
 * Stand-in for the push SDK's entry point (obfuscated com.dianxinos.notify.ui.b_2), not served by
 * any registry. There is no push server here: starting it only logs.
 */
package com.dianxinos.notify.ui;

import android.util.Log;

import com.dianxinos.b.c.g_2;

public final class b_2 {

    private b_2() {
    }

    public static void a(g_2 config) {
        Log.i("Push", "push not started (no server), env " + config.d);
    }
}
