/*
 * Callback for a tap on the player's cut action.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface CutClickListener {
    void onCutClicked();
}
