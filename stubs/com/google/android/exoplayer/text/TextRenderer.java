/*
 * Stand-in for the player library's text.TextRenderer (r1), the receiver of subtitle cues. Local
 * recordings carry no subtitles, so no cue is ever delivered.
 */
package com.google.android.exoplayer.text;

public interface TextRenderer {
}
