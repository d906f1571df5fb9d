package com.melteza.duvideorecorder2018.main.picture.match;

/**
 * Where two overlapping pictures join, each in its own bitmap's pixels: the upper picture is kept
 * above bottomY and the lower one from topY down.
 */
public class MatchResult {
    public final int bottomY;
    public final int topY;

    public MatchResult(int bottomY, int topY) {
        this.bottomY = bottomY;
        this.topY = topY;
    }
}
