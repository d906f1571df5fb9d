/*
 * Handles drags of the floating record window. Drag start closes the circle menu, shows the centre
 * view and, while idle, brings in the close target. Each move is posted to the circle menu's queue
 * as a LayoutUpdateTask, which repositions the menu and then calls updateSnapState. When the
 * window overlaps the close target enough, it snaps onto the target's centre with a 100 ms
 * animation and haptic feedback, and onDragEnd then treats the release as an exit.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview.IntersectResult;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

class EdgeSnapListener implements MoveListener {
    private ValueAnimator animator;
    /**
     * Cleared each time a snap animation starts; onDragEnd reads it to choose between stopping
     * recording now and queuing pendingAction.
     */
    boolean animationEnded;
    Runnable pendingAction;
    /**
     * Flipped only in updateSnapState and read in onDragEnd to tell a release over the close
     * target from any other release.
     */
    boolean snappedToEdge = false;
    final FloatingWindowManager manager;

    EdgeSnapListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDragStart(WindowManager.LayoutParams layoutParams) {
        this.manager.setAutoHide(true);
        if (this.manager.circleMenu.isOpened() || this.manager.circleMenu.isOpening()) {
            this.manager.circleMenu.close(false);
        }
        this.manager.centerView.show();
        // The close target rises only while idle, the one state updateSnapState acts in.
        if (this.manager.recordState == 1) {
            this.manager.closeWindow.animateDown();
        }
        this.manager.statusReporter.reportRecordMove();
    }

    @Override
    public void onDragMoved(WindowManager.LayoutParams layoutParams) {
        // Posting defers the menu update and snap check to the UI thread's queue, so they run
        // after this drag callback returns.
        this.manager.circleMenu.post(new LayoutUpdateTask(this, layoutParams));
    }

    public void updateSnapState(WindowManager.LayoutParams layoutParams) {
        if (this.manager.closeWindow != null && this.manager.recordState == 1) {
            IntersectResult intersection = this.manager.closeWindow.getIntersection(layoutParams);
            boolean overlapsEnough = intersection == IntersectResult.INTERSECT_ENOUGH;
            boolean overlapsNone = intersection == IntersectResult.NO_INTERSECT;
            // Only the two extreme results flip the state; any other intersection result leaves
            // snappedToEdge as it was, so a partial overlap neither snaps nor unsnaps.
            if (this.snappedToEdge && overlapsNone) {
                this.manager.centerView.setNormalState(true);
                if (this.animator != null) {
                    this.animator.cancel();
                }
                this.snappedToEdge = !this.snappedToEdge;
            } else if (!this.snappedToEdge && overlapsEnough) {
                this.manager.centerView.setNormalState(false);
                animateToCenter();
                ScreenUtils.performHapticFeedback(this.manager.appContext);
                this.snappedToEdge = !this.snappedToEdge;
            }
        }
    }

    private void animateToCenter() {
        // Centres the view on the close target: with closeWindow x 100 and width 200 and a centre
        // view 60 wide, targetX = 100 + 100 - 30 = 170.
        int targetX = (this.manager.closeWindow.getX() + (this.manager.closeWindow.getWidth() / 2)) - (this.manager.centerView.getWidth() / 2);
        int targetY = (this.manager.closeWindow.getY() + (this.manager.closeWindow.getHeight() / 2)) - (this.manager.centerView.getHeight() / 2);
        animateWindowTo(new Point(this.manager.centerView.getX(), this.manager.centerView.getY()), new Point(targetX, targetY));
    }

    private void animateWindowTo(Point from, Point to) {
        this.animator = ValueAnimator.ofObject(new PointEvaluator(this), from, to);
        this.animator.addUpdateListener(new MoveUpdateListener(this));
        this.animator.addListener(new AnimationEndListener(this));
        this.animator.setDuration(100);
        this.animator.start();
        this.animationEnded = false;
    }

    @Override
    public void onDragEnd(WindowManager.LayoutParams layoutParams) {
        // A snapped release stops recording at once if the snap animation has ended, otherwise it
        // queues a StopRecordingRunnable. Any other release fades the close target out and turns
        // auto-hide back on; the centre stays where it was dropped.
        if (this.snappedToEdge) {
            if (this.animationEnded) {
                this.manager.stopRecording();
            } else {
                this.pendingAction = new StopRecordingRunnable(this);
            }
            this.manager.statusReporter.reportExit();
        } else {
            this.manager.setAutoHide(false);
            this.manager.closeWindow.fadeOut();
        }
    }
}
