/*
 * Callback with new video size, unapplied rotation and pixel aspect ratio.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface VideoSizeListener {
    void onVideoSizeChanged(PlayerEngine player, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
