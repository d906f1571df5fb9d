/*
 * Handles the hide-window switch by inverting it into the show-float-window setting, so checking
 * the switch turns the floating window off, and tracks each change as an event.
 */
package com.melteza.duvideorecorder2018.main.settings;

import com.melteza.duvideorecorder2018.prefs.AppSettings;

class HideWindowListener implements OnCheckedChangeListener {
    final SettingsFragment owner;

    HideWindowListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        AppSettings.setShowFloatWindow(!isChecked);
        SettingsFragment.trackEvent(isChecked ? "hide_window_open" : "hide_window_close", null);
    }
}
