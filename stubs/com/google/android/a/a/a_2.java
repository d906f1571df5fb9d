package com.google.android.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Stand-in for the player library's AudioCapabilities (r1), as the app names it
 * (com.google.android.a.a.a_2): the channel count the audio output takes, read from the sticky
 * HDMI audio plug broadcast, stereo when there is none.
 */
public final class a_2 {
    private final int maxChannelCount;

    private a_2(int maxChannelCount) {
        this.maxChannelCount = maxChannelCount;
    }

    public static a_2 a(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return new a_2(2);
        }
        return new a_2(intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 2));
    }
}
