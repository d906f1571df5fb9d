package com.melteza.duvideorecorder2018.main.settings;

/**
 * How an OptionDialog row shows: checked, plain, or greyed out and not clickable.
 */
enum OptionState {
    STATE_SELECTED,
    STATE_UNSELECTED,
    STATE_DISABLED
}
