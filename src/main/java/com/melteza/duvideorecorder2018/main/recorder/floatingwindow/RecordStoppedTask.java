/*
 * Runs on BackgroundExecutor after a recording finishes. It stops shake detection, refreshes all
 * icons, restores the window, reacts to the result code, and reports duration and file size.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.text.TextUtils;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

import java.io.File;

class RecordStoppedTask implements Runnable {
  final RecordCallback owner;
  final int resultCode;
  final String filePath;
  final long duration;

  RecordStoppedTask(RecordCallback owner, int resultCode, String filePath, long duration) {
    this.owner = owner;
    this.resultCode = resultCode;
    this.filePath = filePath;
    this.duration = duration;
  }

  public void run() {
    long fileLength;
    this.owner.manager.stopShakeDetection();
    this.owner.manager.scheduleIconUpdate(14);
    this.owner.restoreWindow();
    // Code 0 with an empty path shows a long file-null toast, 1 shows a timeout toast, 2 opens
    // feedback, and 5 registers a USER_PRESENT receiver; other codes show nothing.
    if (this.resultCode == 0) {
      if (TextUtils.isEmpty(this.filePath)) {
        ToastUtils.showLong(this.owner.manager.appContext, this.owner.manager.appContext.getString(R.string.durec_floatbutton_record_file_null));
      }
    } else if (this.resultCode == 1) {
      this.owner.showStringToast(R.string.durec_stop_timeout);
    } else if (this.resultCode == 2) {
      this.owner.showFeedback();
    } else if (this.resultCode == 5) {
      this.owner.registerUserPresentReceiver();
    }
    // Any non-empty path, whatever the code, gets the one-time guide and its creation time
    // written.
    if (!TextUtils.isEmpty(this.filePath)) {
      this.owner.showEmojiDialog();
      this.owner.readVideoInfo(this.filePath);
    } else {
        this.owner.manager.statusReporter.reportFileNull(this.resultCode);
    }
    this.owner.manager.statusReporter.reportRuntime(this.duration);
    this.owner.manager.statusReporter.reportRecordTime(this.duration);
    // fileLength is 0 for an empty path or a file that no longer exists.
    File file = TextUtils.isEmpty(this.filePath) ? null : new File(this.filePath);
    if (file != null && file.exists()) {
      fileLength = file.length();
    } else {
      fileLength = 0;
    }
    this.owner.manager.statusReporter.reportRecordFinish(this.resultCode, this.duration, fileLength);
  }
}
