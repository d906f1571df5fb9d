/*
 * Callback with the controller's new View visibility constant.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface ControllerVisibilityListener {
    void onControllerVisibilityChanged(int visibility);
}
