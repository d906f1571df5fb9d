/*
 * Relays encoder session events to the controller's RecordListener, checking each time that a
 * listener is set. Finishing also sends a local VIDEO_CREATED broadcast with the file path, even
 * when no listener is set, and reports the controller's stopReason. An error first stops the
 * controller with reason 6, then reports error code 4.
 */
package com.melteza.duvideorecorder2018.media;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melteza.duvideorecorder2018.media.encoder.RecordSessionListener;

class RecorderEventListener implements RecordSessionListener
{
    final ScreenRecordController controller;

    RecorderEventListener(ScreenRecordController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onStart()
    {
        if (controller.listener != null)
        {
            controller.listener.onStart();
        }
    }

    @Override
    public void onFinished(final String videoPath, final long timestamp)
    {
        Intent intent = new Intent("com.melteza.duvideorecorder2018.action.VIDEO_CREATED");
        intent.putExtra("key_video_path", videoPath);
        LocalBroadcastManager.getInstance(controller.context).sendBroadcast(intent);

        if (controller.listener != null)
        {
            // stopReason is the value stopWithReason stored before stopping the session, or 0 when
            // nothing set it.
            controller.listener.onFinished(controller.stopReason, videoPath, timestamp);
        }
    }

    @Override
    public void onStop()
    {
        if (controller.listener != null)
        {
            controller.listener.onStop();
        }
    }

    @Override
    public void onPause()
    {
        if (controller.listener != null)
        {
            controller.listener.onPause();
        }
    }

    @Override
    public void onResume()
    {
        if (controller.listener != null)
        {
            controller.listener.onResume();
        }
    }

    @Override
    public void onTick(long presentationTimeUs, boolean pause)
    {
        // Ticks during a pause are dropped, so the listener only sees time advance while recording
        // runs.
        if (controller.listener != null && !pause)
        {
            controller.listener.onTick(presentationTimeUs);
        }
    }

    @Override
    public void onError(Exception e)
    {
        // Stopping first clears the recording flag and cancels the disk monitor before the
        // listener hears of the error.
        controller.stopWithReason(6);
        if (controller.listener != null)
        {
            controller.listener.onError(4);
        }
    }

    @Override
    public void onReset()
    {
    }
}
