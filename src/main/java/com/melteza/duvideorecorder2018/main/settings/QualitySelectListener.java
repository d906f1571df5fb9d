/*
 * Applies a video quality chosen in the settings list. It shows the option text as the summary,
 * stores the matching parameter and reports the text.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.view.View;

import com.melteza.duvideorecorder2018.media.RecordSettings;

class QualitySelectListener implements OnOptionSelectListener {
    final SettingsFragment fragment;

    QualitySelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(View view, int position, Object data) {
        onItemSelected(view, position, (OptionItem) data);
    }

    public void onItemSelected(View view, int position, OptionItem data) {
        this.fragment.bitrateSummary.setText(data.text);
        // position indexes RecordSettings.qualities directly, so the option list must follow that
        // array's order; a position past its end throws.
        this.fragment.videoSettings.setVideoParameter(RecordSettings.qualities[position]);
        SettingsFragment.trackEvent("video_quality", data.text);
    }
}
