/*
 * Applies a frame rate chosen in the settings list. It shows the option text as the summary,
 * stores the matching value in the video settings and reports the text.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.view.View;

import com.melteza.duvideorecorder2018.media.RecordSettings;

class FpsSelectListener implements OnOptionSelectListener {
    final SettingsFragment fragment;

    FpsSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(View view, int position, Object data) {
        onItemSelected(view, position, (OptionItem) data);
    }

    public void onItemSelected(View view, int position, OptionItem data) {
        this.fragment.framerateSummary.setText(data.text);
        // position indexes RecordSettings.fpsValues directly, so the list must hold the frame
        // rates in the same order; a position past the array's end throws.
        this.fragment.videoSettings.setFrameRate(RecordSettings.fpsValues[position]);
        SettingsFragment.trackEvent("video_fps", data.text);
    }
}
