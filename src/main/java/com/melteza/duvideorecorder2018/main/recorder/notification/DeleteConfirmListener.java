/*
 * Dialog callback that holds one screenshot path. Any click the confirm dialog reports, whatever
 * its which value, deletes that screenshot through LocalScreenshotOperator.deleteScreenshot.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;

final class DeleteConfirmListener implements DialogClickListener {
    final String screenshotPath;

    DeleteConfirmListener(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }

    @Override
    public void onClick(ConfirmDialog dialog, int which) {
        LocalScreenshotOperator.deleteScreenshot(screenshotPath);
    }
}
