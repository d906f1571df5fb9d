package com.melteza.duvideorecorder2018.main.settings;

import android.view.View;

import com.melteza.duvideorecorder2018.media.RecordSettings;

/**
 * The position indexes RecordSettings.resolutions directly, so the option list must follow that
 * array's order. data must be an OptionItem.
 */
class ResolutionSelectListener implements OnOptionSelectListener {
    final SettingsFragment activity;

    ResolutionSelectListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int position, Object data) {
        onItemSelected(view, position, (OptionItem) data);
    }

    public void onItemSelected(View view, int position, OptionItem data) {
        this.activity.resolutionSummary.setText(data.text);
        // Small screens leave the first entries out of the list, so count from the end.
        int offset = RecordSettings.resolutions.length - this.activity.resolutionOptions.length;
        this.activity.videoSettings.setVideoParameter(RecordSettings.resolutions[position + offset]);
        SettingsFragment.trackEvent("video_resolution", data.text);
    }
}
