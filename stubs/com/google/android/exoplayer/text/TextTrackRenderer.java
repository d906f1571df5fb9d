/*
 * Stand-in for the player library's text.TextTrackRenderer (r1). It only carries its source (see
 * TextRenderer).
 */
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.TrackRenderer;

public class TextTrackRenderer extends TrackRenderer {
    public TextTrackRenderer(FrameworkSampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        super(source);
    }
}
