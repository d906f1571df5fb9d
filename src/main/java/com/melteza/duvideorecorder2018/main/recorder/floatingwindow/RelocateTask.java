/*
 * Delayed step of repositionAfterRotate. If the center is still attached, it moves to the target,
 * fades back to full alpha over 200 ms, recomputes the menu angles for its edge, closes the menu,
 * and snaps back to the default edge when needsSnap says so.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.ViewPropertyAnimator;

class RelocateTask implements Runnable {
  final RecordCallback owner;
  final int offsetX;
  final int offsetY;

  RelocateTask(RecordCallback owner, int x, int y) {
    this.owner = owner;
    this.offsetX = x;
    this.offsetY = y;
  }

  public void run() {
    if (this.owner.manager.centerView.isAttached()) {
        this.owner.manager.centerView.moveTo(this.offsetX, this.offsetY);
      ViewPropertyAnimator centerLayoutParams = this.owner.manager.centerView.animateCenter();
      centerLayoutParams.alpha(1.0f)
          .setDuration(200)
          .start();
        this.owner.manager.updateAngles();
        this.owner.manager.closeMenu(false);
      if (this.owner.manager.centerView.needsSnap()) {
          this.owner.manager.restoreCenter();
      }
    }
  }
}
