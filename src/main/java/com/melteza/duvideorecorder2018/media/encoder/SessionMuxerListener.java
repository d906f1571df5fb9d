/*
 * Passes each muxer event to the package-private hook of the same meaning on its
 * ScreenRecordSession, on whatever thread the muxer calls from.
 */
package com.melteza.duvideorecorder2018.media.encoder;

/**
 * Turns the muxer's events into the session's.
 */
class SessionMuxerListener implements MuxerListener {
    final ScreenRecordSession session;

    SessionMuxerListener(ScreenRecordSession session) {
        this.session = session;
    }

    @Override
    public void onMuxerStarted() {
        session.onStarted();
    }

    /**
     * Not forwarded; the session learns the outcome from onFileSaved and onMuxerReleased, which
     * follow this call.
     */
    @Override
    public void onMuxerStopped() {
    }

    @Override
    public void onMuxerReleased() {
        session.onReleased();
    }

    @Override
    public void onMuxerError(Exception e) {
        session.onError(e);
    }

    @Override
    public void onFileSaved(String path, long durationMs) {
        session.onSaved(path, durationMs);
    }

    @Override
    public void onMuxerPaused() {
        session.onPaused();
    }

    @Override
    public void onMuxerResumed() {
        session.onResumed();
    }

    @Override
    public void onTimeUpdated(long timeUs, boolean audio) {
        session.onTimeUpdated(timeUs, audio);
    }
}
