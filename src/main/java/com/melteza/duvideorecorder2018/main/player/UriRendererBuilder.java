/*
 * Builds ExoPlayer renderers for one URI. Two separate framework sample sources feed a video and
 * an audio MediaCodec renderer, a text renderer reads from the audio source, and all of them go to
 * the PlayerEngine with a bandwidth meter. The engine's handler receives the events and the engine
 * itself is passed as listener. cancel has nothing to stop because building finishes within
 * buildRenderers.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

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
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getHandler(), null);
        FrameworkSampleSource videoDataSource = new FrameworkSampleSource(context, uri, null);
        // Scale-to-fit scaling, 5000 ms allowed joining time, and dropped frames reported at most
        // every 50 frames, all through the engine's handler.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoDataSource,
                MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000L, player.getHandler(),
                player, 50);
        FrameworkSampleSource audioDataSource = new FrameworkSampleSource(context, uri, null);
        // No DRM session manager; true allows clear samples to play without keys; output goes to
        // the music stream.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioDataSource,
                MediaCodecSelector.DEFAULT, null, true, player.getHandler(),
                player, AudioCapabilities.getCapabilities(context),
                AudioManager.STREAM_MUSIC);
        TextTrackRenderer textRenderer = new TextTrackRenderer(audioDataSource, player,
                player.getHandler().getLooper());
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;
        player.prepare(renderers, bandwidthMeter);
    }

    @Override
    public void cancel() {
    }
}
