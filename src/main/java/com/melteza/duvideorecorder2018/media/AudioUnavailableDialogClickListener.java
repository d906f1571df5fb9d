/*
 * Handles the audio-unavailable dialog's buttons. The positive button sends the MIC_UNAVAILABLE
 * broadcast and goes on to the projection request, so recording proceeds without an audio encoder
 * because audioAvailable stays false. The negative button reports onStop, and either button
 * dismisses the dialog.
 */
package com.melteza.duvideorecorder2018.media;

import android.content.DialogInterface;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;

class AudioUnavailableDialogClickListener implements DialogClickListener
{
    final ScreenRecordController controller;

    AudioUnavailableDialogClickListener(ScreenRecordController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(ConfirmDialog dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            ScreenRecordController.sendMicUnavailableBroadcast(controller.context);
            controller.requestProjection();
        }
        else if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            if (controller.listener != null)
            {
                controller.listener.onStop();
            }
        }

        dialog.dismiss();
    }
}
