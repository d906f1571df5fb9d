package com.melteza.duvideorecorder2018.main.settings;

/**
 * One row of an OptionDialog. A row that nobody marks stays unselected.
 */
class OptionItem {
    public String text;
    public OptionState state = OptionState.STATE_UNSELECTED;
}
