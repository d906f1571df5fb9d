package com.melteza.duvideorecorder2018.media.parser.box;

/**
 * What VideoInfoLoader reads from the first video track of an MP4 file.
 */
public class VideoInfo {
    public final SampleTable sampleTable = new SampleTable();
    public final TrackHeader trackHeader = new TrackHeader();

    /**
     * From stbl: the presentation time (us) of every frame, and of the sync frames only.
     */
    public static class SampleTable {
        public long[] frames;
        public long[] syncFrames;
    }

    /**
     * From tkhd: the stored size and the rotation its matrix gives, -1 when it is none of
     * 0, 90, 180 or 270.
     */
    public static class TrackHeader {
        public int width;
        public int height;
        public int rotation = -1;
    }
}
