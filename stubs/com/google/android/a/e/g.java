/*
 * Stand-in for the player library's TextTrackRenderer (r1), as the app names it
 * (com.google.android.a.e.g). It only carries its source (see TextRenderer).
 */
package com.google.android.a.e;

import android.os.Looper;

import com.google.android.a.ax;
import com.google.android.a.o;

public class g extends ax {
    public g(o source, TextRenderer textRenderer, Looper textRendererLooper) {
        super(source);
    }
}
