/*
 * Stores the show-touches choice in the fragment's videoSettings and tracks the change. Turning it
 * off also switches system touch display off at once, while turning it on only stores the flag.
 */
package com.melteza.duvideorecorder2018.main.settings;

import com.melteza.duvideorecorder2018.util.ScreenUtils;

class ShowTouchesListener implements OnCheckedChangeListener {
    final SettingsFragment owner;

    ShowTouchesListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        owner.videoSettings.setShowTouches(isChecked);
        if (!isChecked) {
            ScreenUtils.setShowTouches(owner.getActivity(), false);
        }
        SettingsFragment.trackEvent(isChecked ? "touch_open" : "touch_close", null);
    }
}
