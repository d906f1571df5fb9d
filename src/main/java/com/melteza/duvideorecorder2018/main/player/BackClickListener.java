/*
 * Callback for a tap on the player's back control.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface BackClickListener {
    void onBackClicked();
}
