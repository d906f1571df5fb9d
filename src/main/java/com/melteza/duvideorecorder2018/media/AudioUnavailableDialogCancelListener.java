/*
 * Handles the audio-unavailable dialog being cancelled. It tells the controller's RecordListener,
 * if one is set, that recording stopped, and requests no projection.
 */
package com.melteza.duvideorecorder2018.media;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogCancelListener;

class AudioUnavailableDialogCancelListener implements DialogCancelListener
{
    final ScreenRecordController controller;
    AudioUnavailableDialogCancelListener(ScreenRecordController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onCancel(ConfirmDialog dialog)
    {
        if (controller.listener != null)
        {
            controller.listener.onStop();
        }
    }
}
