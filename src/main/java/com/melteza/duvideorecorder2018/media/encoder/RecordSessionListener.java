package com.melteza.duvideorecorder2018.media.encoder;

/**
 * Events of a ScreenRecordSession. Most arrive on the encoders' threads.
 */
public interface RecordSessionListener {
    void onStart();

    /**
     * The recording ended; path is null when nothing was written.
     */
    void onFinished(String path, long durationMs);

    /**
     * The recording was aborted and its file deleted.
     */
    void onStop();

    void onPause();

    void onResume();

    /**
     * Recorded time so far, in microseconds.
     */
    void onTick(long presentationTimeUs, boolean paused);

    void onError(Exception e);

    void onReset();
}
