/*
 * Holds an index and two start/end pairs, abstract and real. Each pair is tested as a half-open
 * range.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

class TimeRange {
    final PreviewVideoPlayer player;
    int index;
    int abstractStart, abstractEnd;
    int realStart, realEnd;

    TimeRange(PreviewVideoPlayer player) {
        this.player = player;
    }

    boolean isInAbstractRange(int time) {
        // The start is included and the end excluded, so with 0/1000, 999 matches and 1000 does
        // not.
        return time >= abstractStart && time < abstractEnd;
    }

    boolean isInRealRange(int time) {
        return time >= realStart && time < realEnd;
    }

    @Override
    public String toString() {
        return "abstract Time:" + abstractStart + "/" + abstractEnd + " \n real Time" + realStart + "/" + realEnd;
    }
}
