/*
 * Applies a countdown chosen in the settings list. It parses the option text into a number, saves
 * it to RecordSettings, shows the text as the summary and reports the value.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.view.View;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.media.RecordSettings;

class CountdownSelectListener implements OnOptionSelectListener {
    final SettingsFragment fragment;

    CountdownSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(View view, int position, Object data) {
        // The list hands items over as Object; the cast requires an OptionItem and throws
        // ClassCastException otherwise.
        onItemSelected(view, position, (OptionItem) data);
    }

    public void onItemSelected(View view, int position, OptionItem data) {
        int countdown = this.fragment.parseCountdown(data.text);
        RecordSettings.getInstance(DuRecorderApplication.getAppContext()).setCountdown(countdown);
        this.fragment.countdownSummary.setText(data.text);
        // The parsed number, not the display text, is reported, converted to a string by
        // concatenation.
        SettingsFragment.trackEvent("countdown", countdown + "");
    }
}
