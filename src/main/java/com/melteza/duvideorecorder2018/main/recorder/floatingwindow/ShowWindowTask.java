/*
 * Deferred body of showDelayed: it runs startRecord with the flags captured at posting time, so
 * BackgroundExecutor decides when and on which thread it runs.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class ShowWindowTask implements Runnable {
  final FloatingWindowManager owner;
  final boolean showCenter;
  final boolean startRecording;

  ShowWindowTask(FloatingWindowManager owner, boolean showCenter, boolean startRecording) {
    this.owner = owner;
    this.showCenter = showCenter;
    this.startRecording = startRecording;
  }

  public void run() {
    this.owner.startRecord(this.showCenter, this.startRecording);
  }
}
