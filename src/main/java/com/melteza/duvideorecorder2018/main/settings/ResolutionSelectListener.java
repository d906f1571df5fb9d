package com.melteza.duvideorecorder2018.main.settings;

import android.view.View;

import com.melteza.duvideorecorder2018.media.RecordSettings;

/**
 * The position indexes the option list, which follows RecordSettings.resolutions' order but
 * leaves out its first entries on small screens. data must be an OptionItem.
 */
class ResolutionSelectListener implements OnOptionSelectListener {
    final SettingsFragment fragment;

    ResolutionSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(View view, int position, Object data) {
        onItemSelected(view, position, (OptionItem) data);
    }

    public void onItemSelected(View view, int position, OptionItem data) {
        this.fragment.resolutionSummary.setText(data.text);
        int offset = RecordSettings.resolutions.length - this.fragment.resolutionOptions.length;
        this.fragment.videoSettings.setVideoParameter(RecordSettings.resolutions[position + offset]);
        SettingsFragment.trackEvent("video_resolution", data.text);
    }
}
