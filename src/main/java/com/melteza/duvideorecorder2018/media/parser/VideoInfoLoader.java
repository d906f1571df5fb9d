/*
 * Scans an MP4 through RandomAccessFile without loading it, walking box headers (a 32-bit size,
 * then a four-letter type) to find the first trak whose hdlr names a video handler. readContainer
 * walks the top level and moov; readTrack descends through mdia, minf and stbl, filling one Track
 * from tkhd, mdhd, hdlr, stts and stss. Track.toInfo then turns media ticks into microseconds.
 * setSource must succeed before parse.
 */
package com.melteza.duvideorecorder2018.media.parser;

import com.melteza.duvideorecorder2018.media.parser.box.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads an MP4 file's boxes (moov/trak/tkhd, mdia/mdhd/hdlr, stbl/stts/stss) for the size,
 * rotation and frame times of its first video track.
 */
public class VideoInfoLoader {
    private File source;

    public void setSource(String path) throws IOException {
        File file = new File(path);
        // Directories and missing paths are refused here, before parse opens the file.
        if (!file.isFile()) {
            throw new IOException("No such file: " + path);
        }
        source = file;
    }

    /**
     * Throws when the file has no moov box with a video track.
     */
    public VideoInfo parse() throws IOException {
        RandomAccessFile in = new RandomAccessFile(source, "r");
        try {
            VideoInfo info = readContainer(in, 0, in.length());
            if (info == null) {
                throw new IOException("No video track in " + source);
            }
            return info;
        } finally {
            // Closes the file on every path, including the "No video track" exception.
            in.close();
        }
    }

    /**
     * Walks the boxes in [start, end) and returns the first video track found under them.
     */
    private VideoInfo readContainer(RandomAccessFile in, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            // The size is an unsigned 32-bit value, masked into a long so sizes above 2 GiB stay
            // positive.
            long size = in.readInt() & 0xFFFFFFFFL;
            String type = readType(in);
            long header = 8;
            // Size 1 means a 64-bit size follows the type, making the header 16 bytes; size 0
            // means the box runs to the end of its container.
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            // A size smaller than its own header or running past the parent ends the scan with an
            // error, so a box of size 4 at offset 0 fails instead of looping.
            if (size < header || pos + size > end) {
                throw new IOException("Broken box " + type + " at " + pos);
            }
            // Only moov is entered, and other boxes such as mdat are skipped by their size; a moov
            // without a video track lets the scan go on.
            if ("moov".equals(type)) {
                VideoInfo info = readContainer(in, pos + header, pos + size);
                if (info != null) {
                    return info;
                }
            } else if ("trak".equals(type)) {
                Track track = new Track();
                readTrack(in, pos + header, pos + size, track);
                // A non-video trak, such as a sound track, is passed over and the next trak is
                // tried.
                if (track.video) {
                    return track.toInfo();
                }
            }
            // The next box is reached by seeking, so reads inside a child may leave the file
            // pointer anywhere.
            pos += size;
        }
        return null;
    }

    private void readTrack(RandomAccessFile in, long start, long end, Track track) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xFFFFFFFFL;
            String type = readType(in);
            // Inside a trak only 32-bit sizes with an 8-byte header are taken.
            if (size < 8 || pos + size > end) {
                throw new IOException("Broken box " + type + " at " + pos);
            }
            long body = pos + 8;
            // The container boxes between trak and the sample table are walked recursively into
            // the same Track.
            if ("mdia".equals(type) || "minf".equals(type) || "stbl".equals(type)) {
                readTrack(in, body, pos + size, track);
            } else if ("tkhd".equals(type)) {
                readTrackHeader(in, track);
            } else if ("mdhd".equals(type)) {
                // The top byte of the full-box header is the version: version 1 stores 64-bit
                // creation and modification times (16 bytes) before the timescale, version 0
                // stores 32-bit ones (8 bytes).
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                track.timescale = in.readInt() & 0xFFFFFFFFL;
            } else if ("hdlr".equals(type)) {
                // Skips version/flags and the pre_defined field to reach the four-letter handler
                // type.
                in.skipBytes(8);
                track.video = "vide".equals(readType(in));
            } else if ("stts".equals(type)) {
                // Each stts entry is a run of samples sharing one delta, and frameTicks gets each
                // sample's start in ticks: entries (3, 1000) and (1, 500) give 0, 1000, 2000,
                // 3000.
                in.skipBytes(4);
                int entries = in.readInt();
                long[] counts = new long[entries];
                long[] deltas = new long[entries];
                int total = 0;
                for (int i = 0; i < entries; i++) {
                    counts[i] = in.readInt() & 0xFFFFFFFFL;
                    deltas[i] = in.readInt() & 0xFFFFFFFFL;
                    total += counts[i];
                }
                track.frameTicks = new long[total];
                long ticks = 0;
                int n = 0;
                for (int i = 0; i < entries; i++) {
                    for (long k = 0; k < counts[i]; k++) {
                        track.frameTicks[n++] = ticks;
                        ticks += deltas[i];
                    }
                }
            } else if ("stss".equals(type)) {
                // stss holds the 1-based sample numbers of the sync frames.
                in.skipBytes(4);
                int entries = in.readInt();
                track.syncNumbers = new int[entries];
                for (int i = 0; i < entries; i++) {
                    track.syncNumbers[i] = in.readInt();
                }
            }
            pos += size;
        }
    }

    private void readTrackHeader(RandomAccessFile in, Track track) throws IOException {
        int version = in.readInt() >>> 24;
        // times, track id, reserved and duration, then reserved(8), layer, group, volume, reserved
        in.skipBytes((version == 1 ? 32 : 20) + 16);
        // Nine 32-bit matrix values; a, b, c and d are 16.16 fixed point, so 0x10000 stands for
        // 1.0.
        int[] matrix = new int[9];
        for (int i = 0; i < 9; i++) {
            matrix[i] = in.readInt();
        }
        // Width and height are 16.16 fixed point, and the shift keeps the integer part: 0x07800000
        // gives 1920.
        track.width = in.readInt() >> 16;
        track.height = in.readInt() >> 16;
        int a = matrix[0];
        int b = matrix[1];
        int c = matrix[3];
        int d = matrix[4];
        int one = 0x10000;
        // Only the four exact right-angle matrices are recognised, so a scaled or mirrored one
        // leaves rotation at -1; a matrix with b = 1.0 and c = -1.0 reads as 90.
        if (a == one && b == 0 && c == 0 && d == one) {
            track.rotation = 0;
        } else if (a == 0 && b == one && c == -one && d == 0) {
            track.rotation = 90;
        } else if (a == -one && b == 0 && c == 0 && d == -one) {
            track.rotation = 180;
        } else if (a == 0 && b == -one && c == one && d == 0) {
            track.rotation = 270;
        }
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, "US-ASCII");
    }

    /**
     * What one trak box holds, until its handler tells whether it is the video track.
     */
    private static class Track {
        boolean video;
        int width;
        int height;
        /**
         * Stays -1 unless the tkhd matrix matches one of the four right angles.
         */
        int rotation = -1;
        long timescale;
        long[] frameTicks;
        int[] syncNumbers;

        VideoInfo toInfo() {
            VideoInfo info = new VideoInfo();
            info.trackHeader.width = width;
            info.trackHeader.height = height;
            info.trackHeader.rotation = rotation;
            // Without a timescale or stts data, the info carries only size and rotation.
            if (frameTicks != null && frameTicks.length > 0 && timescale > 0) {
                info.sampleTable.frames = new long[frameTicks.length];
                for (int i = 0; i < frameTicks.length; i++) {
                    // Multiplying before dividing keeps precision: with timescale 90000, tick 3000
                    // gives 33333 µs.
                    info.sampleTable.frames[i] = frameTicks[i] * 1000000L / timescale;
                }
                if (syncNumbers != null) {
                    info.sampleTable.syncFrames = new long[syncNumbers.length];
                    for (int i = 0; i < syncNumbers.length; i++) {
                        // Sample numbers are 1-based, so 1 maps to frames[0]; numbers out of range
                        // are clamped to the first or last frame.
                        int index = Math.min(Math.max(syncNumbers[i] - 1, 0), frameTicks.length - 1);
                        info.sampleTable.syncFrames[i] = info.sampleTable.frames[index];
                    }
                }
            }
            return info;
        }
    }
}
