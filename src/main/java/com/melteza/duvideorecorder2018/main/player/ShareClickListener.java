/*
 * Callback for a tap on the player's share action.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface ShareClickListener {
    void onShareClicked();
}
