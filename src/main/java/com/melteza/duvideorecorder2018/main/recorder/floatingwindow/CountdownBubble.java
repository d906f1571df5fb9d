package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;

/**
 * Content of the second menu item: a home icon while idle, a stop icon while recording, and a
 * short hint bubble after a screenshot.
 */
class CountdownBubble extends FrameLayout {
    private final ImageView iconView;
    final TextView hintView;
    private final Runnable hideHintTask = new HideHintTask(this);

    CountdownBubble(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.durec_float_countdown_bubble, this, true);
        iconView = (ImageView) findViewById(R.id.durec_bubble_icon);
        hintView = (TextView) findViewById(R.id.durec_bubble_hint);
    }

    void showHomeIcon() {
        iconView.setImageResource(R.drawable.durec_float_home_selector);
    }

    void showStopIcon() {
        iconView.setImageResource(R.drawable.durec_float_rec_stop_selector);
    }

    /**
     * Shown with the open menu.
     */
    void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * The menu closed: any hint still up goes with it.
     */
    void hide() {
        removeCallbacks(hideHintTask);
        hintView.setVisibility(View.GONE);
    }

    void onScreenshotSaved() {
        showHint(R.string.durec_screenshot_saved_hint);
    }

    void onScreenshotFailed() {
        showHint(R.string.durec_save_screenshot_error);
    }

    private void showHint(int resId) {
        hintView.setText(resId);
        hintView.setVisibility(View.VISIBLE);
        removeCallbacks(hideHintTask);
        postDelayed(hideHintTask, 2000);
    }
}
