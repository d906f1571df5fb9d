package com.melteza.duvideorecorder2018.main.player;

import android.content.Context;
import android.net.Uri;

/**
 * Builds renderers that read one uri. Video and audio each get their own data source, created from
 * the same context and uri.
 */
public class UriRendererBuilder implements RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public UriRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(PlayerEngine player) {
        com.google.android.a.f.c bandwidthMeter = new com.google.android.a.f.c(player.getHandler(), null);
        com.google.android.a.o videoDataSource = new com.google.android.a.o(context, uri, null);
        com.google.android.a.ak videoRenderer = new com.google.android.a.ak(context, videoDataSource,
                com.google.android.a.v.a, 1, 5000L, player.getHandler(), player, 50);
        com.google.android.a.o audioDataSource = new com.google.android.a.o(context, uri, null);
        com.google.android.a.q audioRenderer = new com.google.android.a.q(audioDataSource,
                com.google.android.a.v.a, null, true, player.getHandler(),
                player, com.google.android.a.a.a_2.a(context),
                3);
        // The text renderer shares the audio data source and posts on the player handler's looper.
        com.google.android.a.e.g textRenderer = new com.google.android.a.e.g(audioDataSource, player,
                player.getHandler().getLooper());
        // Slots are filled in order: video at 0, audio at 1, text at 2.
        com.google.android.a.ax[] renderers = new com.google.android.a.ax[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;
        player.prepare(renderers, bandwidthMeter);
    }

    @Override
    public void cancel() {
    }
}
