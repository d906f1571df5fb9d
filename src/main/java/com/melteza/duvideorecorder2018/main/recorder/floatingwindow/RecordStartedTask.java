package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import com.melteza.duvideorecorder2018.prefs.AppSettings;

class RecordStartedTask implements Runnable {
  final RecordCallback owner;

  RecordStartedTask(RecordCallback owner) {
    this.owner = owner;
  }

  public void run() {
      // The timer is reset before icons refresh. isShowFloatWindow decides whether the window
      // stays or hides while recording, and that choice is kept in windowKeptShown for
      // restoreWindow.
      this.owner.manager.centerView.resetTime();
      this.owner.manager.scheduleIconUpdate(14);
    this.owner.windowKeptShown = AppSettings.isShowFloatWindow();
    if (this.owner.windowKeptShown) {
        // start() hid the window (onReset); it stays on screen while recording, so it comes back.
        this.owner.manager.centerView.refreshState();
        this.owner.manager.restoreCenter();
    } else {
        this.owner.manager.hide();
    }
  }
}
