/*
 * Holds the player's controls and turns their input into ControllerEventListener calls.
 * onFinishInflate looks up the child views, so every setter and handler here needs it to have run
 * first. BaseMediaPlayer pushes duration, position, buffering and play state in through the
 * package-private setters, and the seek bar only forwards changes made by the user.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.FormatUtils;

/**
 * The player's controls, laid out by durec_media_player: back, share and cut buttons, the
 * play/pause button, the position and duration and the seek bar (in ms). Play/pause and the seek
 * bar are reported to a ControllerEventListener; BaseMediaPlayer listens to the three buttons.
 */
public class PlayerControllerView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    View backButton;
    View shareButton;
    View cutButton;
    private TextView playButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private ControllerEventListener eventListener;

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = findViewById(R.id.player_back);
        shareButton = findViewById(R.id.player_share);
        cutButton = findViewById(R.id.player_cut);
        playButton = (TextView) findViewById(R.id.player_play_pause);
        positionText = (TextView) findViewById(R.id.player_position);
        durationText = (TextView) findViewById(R.id.player_duration);
        seekBar = (SeekBar) findViewById(R.id.player_seekbar);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    void setEventListener(ControllerEventListener listener) {
        eventListener = listener;
    }

    void setMaxProgress(int max) {
        // Clamps a negative duration, such as -1 from an unprepared video, to 0 for both the bar
        // and the label.
        seekBar.setMax(Math.max(0, max));
        durationText.setText(FormatUtils.formatDuration(Math.max(0, max)));
    }

    void setProgress(int position) {
        // The label shows the given position even when SeekBar clamps the bar to its range.
        seekBar.setProgress(position);
        positionText.setText(FormatUtils.formatDuration(position));
    }

    void setSecondaryProgress(int position) {
        seekBar.setSecondaryProgress(position);
    }

    void setPlaying(boolean playing) {
        playButton.setText(playing ? R.string.durec_player_pause : R.string.durec_player_play);
    }

    @Override
    public void onClick(View v) {
        // Only the play button is given this listener, so every click here is a toggle. There is
        // no null check, so setEventListener must come first.
        eventListener.onToggleClicked();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Changes made by setProgress are skipped, so pushed positions are not sent back as seeks.
        if (fromUser) {
            positionText.setText(FormatUtils.formatDuration(progress));
            eventListener.onProgressChanged(bar, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        eventListener.onStartTracking(bar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        eventListener.onStopTracking(bar);
    }
}
