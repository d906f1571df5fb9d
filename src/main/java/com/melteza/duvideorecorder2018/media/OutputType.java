/*
 * The three forms an output can take: a bitmap, a buffer or a file.
 */
package com.melteza.duvideorecorder2018.media;

enum OutputType {
    BITMAP,
    BUFFER,
    FILE
}
