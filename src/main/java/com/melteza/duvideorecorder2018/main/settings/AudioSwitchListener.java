/*
 * Writes the record-audio switch state into the owning fragment's videoSettings and tracks an open
 * or close event for each change.
 */
package com.melteza.duvideorecorder2018.main.settings;

class AudioSwitchListener implements OnCheckedChangeListener {
    final SettingsFragment owner;

    AudioSwitchListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        owner.videoSettings.setRecordAudio(isChecked);
        SettingsFragment.trackEvent(isChecked ? "audio_open" : "audio_close", null);
    }
}
