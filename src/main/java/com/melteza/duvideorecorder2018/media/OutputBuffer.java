/*
 * Plain holder for one output frame: offset, size and flags, plus data, format and dimensions.
 */
package com.melteza.duvideorecorder2018.media;

import java.nio.ByteBuffer;

public class OutputBuffer {
    public int offset;
    public int size;
    public int flags;
    ByteBuffer data;
    int format;
    int width;
    int height;
    ByteBuffer buffer;
}
