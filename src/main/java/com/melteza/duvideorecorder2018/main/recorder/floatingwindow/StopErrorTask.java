/*
 * Posted by onError after recordState returns to idle. It refreshes all icons, restores the
 * window, and shows an error toast only for code 4.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import com.melteza.duvideorecorder2018.R;

class StopErrorTask implements Runnable {
  final RecordCallback owner;
  final int errorCode;

  StopErrorTask(RecordCallback owner, int errorCode) {
    this.owner = owner;
    this.errorCode = errorCode;
  }

  public void run() {
      this.owner.manager.scheduleIconUpdate(14);
    this.owner.restoreWindow();
    if (this.errorCode == 4) {
      this.owner.showStringToast(R.string.durec_stop_record_error);
    }
  }
}
