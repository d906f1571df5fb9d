package com.melteza.duvideorecorder2018.media.render;

/**
 * How the screen image is turned before it is drawn into the encoder's frame.
 */
public enum Orientation {
    NOROTATE,
    VERTICAL,
    LANDSCAPE
}
