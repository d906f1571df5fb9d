package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.View;

/**
 * Runs after the screenshot is saved and reverses takeScreenshot's hiding; it is skipped when circleMenu
 * is null.
 */
class ResumeWindowTask implements Runnable {
  final RecordCallback owner;

  ResumeWindowTask(RecordCallback owner) {
    this.owner = owner;
  }

  public void run() {
    if (this.owner.manager.circleMenu != null) {
        this.owner.manager.circleMenu.setVisibility(View.VISIBLE);
        this.owner.manager.centerView.setCenterVisibility(View.VISIBLE);
        this.owner.manager.countdownView.onScreenshotSaved();
    }
  }
}
