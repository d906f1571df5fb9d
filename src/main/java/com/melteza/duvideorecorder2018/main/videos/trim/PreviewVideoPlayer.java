/*
 * play() turns each snippet into a TimeRange that holds its source times and its place on the
 * joined timeline, then opens the file asynchronously. onPrepared sets the volume, seeks to the
 * first range and starts playback. While playing, the TickerManager runs rangeWatcher, whose
 * checkRange compares the player position with the current range and either jumps ahead or stops;
 * pause() and the end of the last range cancel it. The surface callbacks attach the display
 * whenever the surface exists, since play() may run before it does. release() must be the last
 * call.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.PeriodicTask;
import com.melteza.duvideorecorder2018.util.TickerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the snippets of the trim screen back to back on one MediaPlayer: when the position passes
 * the end of a snippet it seeks to the start of the next; after the last one it stops at the start
 * of the first. The sound plays at the chosen volume (0 to 2).
 */
public class PreviewVideoPlayer extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    private static final String TAG = "PreviewVideoPlayer";

    private final List<TimeRange> ranges = new ArrayList<>();
    private final TickerManager ticker = new TickerManager();
    private final PeriodicTask rangeWatcher = new PeriodicTask(100, 100) {
        @Override
        public boolean onTick(Object token) {
            return checkRange();
        }
    };
    MediaPlayer player;
    private LoudnessEnhancer enhancer;
    /**
     * The range now playing; checkRange moves it forward and resets it to the first range after
     * the last one ends.
     */
    private TimeRange current;
    /**
     * Set only by onPrepared and cleared by release; start() does nothing while it is false.
     */
    private boolean prepared;
    private boolean playing;
    private float volume = 1.0F;

    public PreviewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Lays the snippets end to end and starts playing them once the file is prepared.
     */
    public void play(String path, List<SnippetVideosView.Snippet> snippets, float volume) {
        this.volume = volume;
        ranges.clear();
        // Example: snippets 1000–3000 and 5000–6000 give range 0 with real times 1000–3000 at
        // 0–2000, and range 1 with real times 5000–6000 at 2000–3000.
        int position = 0;
        for (SnippetVideosView.Snippet snippet : snippets) {
            TimeRange range = new TimeRange(this);
            range.index = ranges.size();
            range.realStart = snippet.first;
            range.realEnd = snippet.second;
            range.abstractStart = position;
            position += snippet.getLength();
            range.abstractEnd = position;
            ranges.add(range);
        }
        // With no snippets no player is created, so prepared stays false and start() never runs.
        if (ranges.isEmpty()) {
            return;
        }
        current = ranges.get(0);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        try {
            player.setDataSource(path);
            Surface surface = getHolder().getSurface();
            // Before surfaceCreated the surface is not valid; in that case surfaceCreated attaches
            // the display later.
            if (surface != null && surface.isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (IOException e) {
            Logger.warn(TAG, "cannot open " + path, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Volumes up to 1 go straight to the player. Above 1 the player stays at full level and
        // the enhancer adds the rest.
        float level = Math.min(volume, 1.0F);
        mp.setVolume(level, level);
        if (volume > 1.0F) {
            try {
                enhancer = new LoudnessEnhancer(mp.getAudioSessionId());
                // Gain in millibels is 2000 · log10(volume): volume 2 gives about 602 mB, roughly
                // 6 dB.
                enhancer.setTargetGain((int) (2000 * Math.log10(volume)));
                enhancer.setEnabled(true);
            } catch (RuntimeException e) {
                Logger.warn(TAG, "no loudness enhancer", e);
            }
        }
        mp.seekTo(current.realStart);
        start();
    }

    public void togglePlay() {
        if (playing) {
            pause();
        } else {
            start();
        }
    }

    private void start() {
        if (prepared && !playing) {
            playing = true;
            player.start();
            ticker.schedule(rangeWatcher);
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            player.pause();
            // Cancelling the watcher keeps it from moving on to the next range while paused.
            ticker.cancel(rangeWatcher);
        }
    }

    /**
     * Returns true (stop watching) once the last snippet has played.
     */
    private boolean checkRange() {
        if (!playing) {
            return true;
        }
        int position = player.getCurrentPosition();
        // A range also ends when the player has stopped by itself, for example at the end of the
        // file.
        if (position < current.realEnd && player.isPlaying()) {
            return false;
        }
        if (current.index + 1 < ranges.size()) {
            current = ranges.get(current.index + 1);
            player.seekTo(current.realStart);
            return false;
        }
        playing = false;
        player.pause();
        // Rewinding to the first range lets the next togglePlay replay from the start.
        current = ranges.get(0);
        player.seekTo(current.realStart);
        return true;
    }

    public void release() {
        // The ticker shuts down first so that no tick reaches the player after it is released and
        // set to null. The cleared flags then turn start() and pause() into no-ops.
        ticker.shutdown();
        playing = false;
        prepared = false;
        if (enhancer != null) {
            enhancer.release();
            enhancer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
