package com.melteza.duvideorecorder2018.main.settings;

/**
 * Told by DurecSwitchButton when a click flips it; setChecked does not call it.
 */
interface OnCheckedChangeListener {
    void onCheckedChanged(boolean isChecked);
}
