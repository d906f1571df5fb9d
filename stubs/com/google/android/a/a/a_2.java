/*
 * Stand-in for the player library's AudioCapabilities (r1), as the app names it
 * (com.google.android.a.a.a_2). The sound is played by the MediaPlayer of main.player.PlayerEngine,
 * which picks its own audio output, so the capabilities are only a token.
 */
package com.google.android.a.a;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    public static a_2 a(Context context) {
        return new a_2();
    }
}
