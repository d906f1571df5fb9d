/*
 * Callback contract through which an encoder reports its lifecycle, encoded frames and errors to
 * its owner, each call flagged by audio or video; addTrack returns the track index.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

public interface EncoderListener {

    void onEndOfStream(MediaEncoder encoder, boolean audio);

    void onStarted(MediaEncoder encoder, boolean audio);

    void onStopped(MediaEncoder encoder, boolean audio);

    void onData(MediaEncoder encoder, boolean audio, FrameBuffer frame);

    void onError(MediaEncoder encoder, boolean audio, Exception e);

    int addTrack(MediaEncoder encoder, boolean audio, MediaFormat format);
}
