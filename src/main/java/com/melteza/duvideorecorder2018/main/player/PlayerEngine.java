/*
 * Plays one video source through android.media.MediaPlayer. prepare() frees any old player and
 * asks the RendererBuilder to build renderers. The builder calls back prepare(renderers, meter),
 * which opens a new MediaPlayer on the first renderer's source and prepares it asynchronously.
 * onPrepared sets the flag that the transport and query methods check, so earlier calls are
 * ignored or return 0. The one exception is the play-when-ready wish, which is stored and applied
 * on preparation.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

import com.melteza.duvideorecorder2018.util.Logger;

/**
 * Plays one video. A RendererBuilder hands its renderers to prepare(renderers, meter); the video
 * renderer's source is then opened on a MediaPlayer, which draws into the surface and plays the
 * sound. Listeners are called on the main thread.
 */
public class PlayerEngine implements MediaCodecVideoTrackRenderer.EventListener,
        MediaCodecAudioTrackRenderer.EventListener, TextRenderer,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "PlayerEngine";

    private final RendererBuilder rendererBuilder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Set only in onPrepared, and cleared on error and in releasePlayer. While it is false,
     * mediaPlayer may be null or still preparing, so no call is made on it.
     */
    private boolean prepared;
    /**
     * Kept so that a play request made before preparation finishes still starts playback in
     * onPrepared.
     */
    private boolean playWhenReady;
    private PlayerPreparedListener preparedListener;

    public PlayerEngine(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // Before prepare(renderers, meter) runs there is no player, so the stored surface is
        // handed over there instead.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setOnPreparedListener(PlayerPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Starts loading. The prepared listener is called once the source can be played.
     */
    public void prepare() {
        releasePlayer();
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Called by the renderer builder: slot 0 holds the video renderer, whose source is played.
     */
    void prepare(TrackRenderer[] renderers, DefaultBandwidthMeter bandwidthMeter) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            // Renderers other than slot 0 are not read here. On any failure the error is only
            // logged, prepared stays false, and the player stays allocated until the next prepare
            // or release.
            renderers[0].getSource().setDataSourceOn(mediaPlayer);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "open failed: " + e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenReady) {
            mp.start();
        }
        if (preparedListener != null) {
            preparedListener.onPlayerPrepared(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TAG, "MediaPlayer error " + what + "," + extra);
        prepared = false;
        // Returning true marks the error as handled, so MediaPlayer does not go on to call an
        // OnCompletionListener.
        return true;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void release() {
        // Stops the builder first, then frees the player.
        rendererBuilder.cancel();
        releasePlayer();
    }

    private void releasePlayer() {
        // Cleared before the release so that no later query reaches a freed player.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
