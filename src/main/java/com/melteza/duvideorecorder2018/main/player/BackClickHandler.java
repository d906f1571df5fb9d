/*
 * Closes the player screen when its back control is tapped; PlayerActivity.finish also releases
 * the player.
 */
package com.melteza.duvideorecorder2018.main.player;

class BackClickHandler implements BackClickListener {

    final PlayerActivity activity;

    BackClickHandler(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClicked() {
        activity.finish();
    }

}
