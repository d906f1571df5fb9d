package com.melteza.duvideorecorder2018.media.encoder;

/**
 * Events of a MuxerWrapper. They may arrive on the encoders' threads.
 */
public interface MuxerListener {
    void onMuxerStarted();

    void onMuxerStopped();

    void onMuxerReleased();

    void onMuxerError(Exception e);

    /**
     * The file is complete. Not called when nothing was written.
     */
    void onFileSaved(String path, long durationMs);

    void onMuxerPaused();

    void onMuxerResumed();

    /**
     * Time stamp of the sample just written.
     */
    void onTimeUpdated(long timeUs, boolean audio);
}
