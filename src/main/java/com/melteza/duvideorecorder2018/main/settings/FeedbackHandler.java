/*
 * Turns the send result posted from the feedback thread into a toast and a stats event on this
 * handler's thread. A what of 0 means failure; any other value means success.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.os.Handler;
import android.os.Message;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class FeedbackHandler extends Handler {
    final FeedbackDialog dialog;

    FeedbackHandler(FeedbackDialog feedbackDialog) {
        this.dialog = feedbackDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Defaults to the success text, replaced only when what is 0.
        int id = R.string.durec_feedback_send_ok;
        if (msg.what == 0) {
            id = R.string.durec_feedback_send_fail;
            dialog.trackEvent("feedback_fail", dialog.source);
        } else {
            dialog.trackEvent("feedback_success", dialog.source);
        }
        // Uses the dialog's context, which is the application context when the dialog was opened
        // outside an activity.
        ToastUtils.show(dialog.context, id);
    }
}
