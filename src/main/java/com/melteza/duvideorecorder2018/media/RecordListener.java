/*
 * Callbacks a client registers on ScreenRecordController to follow a recording's start, pauses,
 * progress ticks, errors and finished file.
 */
package com.melteza.duvideorecorder2018.media;

public interface RecordListener
{
    void onFinished(int type, String url, long duration);
    void onStart();
    void onPermissionResult(int err);
    void onPause();
    void onResume();
    void onStop();
    void onTick(long step);
    void onError(int err);
    void onReset();

}
