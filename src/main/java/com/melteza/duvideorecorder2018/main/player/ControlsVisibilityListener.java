/*
 * Callbacks fired when the player controls are shown or hidden.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface ControlsVisibilityListener {

    void onControlsShown();

    void onControlsHidden();
}
