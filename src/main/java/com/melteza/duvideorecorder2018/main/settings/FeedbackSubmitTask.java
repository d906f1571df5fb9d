/*
 * Runnable for the send thread: it passes the dialog's prepared content to sendFeedback, which
 * sends it and posts the result.
 */
package com.melteza.duvideorecorder2018.main.settings;

class FeedbackSubmitTask implements Runnable {
    final FeedbackDialog dialog;

    FeedbackSubmitTask(FeedbackDialog feedbackDialog) {
        this.dialog = feedbackDialog;
    }

    @Override
    public void run() {
        dialog.sendFeedback(dialog.content);
    }
}
