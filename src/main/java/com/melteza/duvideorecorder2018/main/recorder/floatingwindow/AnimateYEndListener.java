package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

/**
 * The end of a move along Y does what the end of one along X does.
 */
class AnimateYEndListener extends AnimateXEndListener {

    AnimateYEndListener(AbstractFloatingWindow window, AnimationEndCallback callback) {
        super(window, callback);
    }
}
