/*
 * Orders VideoItems from longest to shortest duration and returns only -1, 0 or 1.
 */
package com.melteza.duvideorecorder2018.main.videos;

import java.util.Comparator;

class DurationComparator implements Comparator {
    final LocalVideoFragment fragment;

    DurationComparator(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareItems((VideoItem) o1, (VideoItem) o2);
    }

    public int compareItems(VideoItem o1, VideoItem o2) {
        // Clamping before the int cast keeps a large difference from overflowing. For example, o1
        // at 3000 ms and o2 at 5000 ms give 2000, clamped to 1, so o1 sorts after o2.
        long result = o2.durationMs - o1.durationMs;
        return (int) Math.max(Math.min(result, 1), -1);
    }
}
