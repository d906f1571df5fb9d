/*
 * Stores the shake switch state as the shake-to-stop setting and tracks an open or close event for
 * every change.
 */
package com.melteza.duvideorecorder2018.main.settings;

import com.melteza.duvideorecorder2018.prefs.AppSettings;

class ShakeSwitchListener implements OnCheckedChangeListener {
    final SettingsFragment owner;

    ShakeSwitchListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The shake switch maps directly to the AppSettings shake-to-stop flag.
        AppSettings.setShakeToStop(isChecked);
        SettingsFragment.trackEvent(isChecked ? "shake_open" : "shake_close", null);
    }
}
