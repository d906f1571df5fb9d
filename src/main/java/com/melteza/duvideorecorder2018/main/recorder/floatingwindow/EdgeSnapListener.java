package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview.IntersectResult;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

/**
 * Drag listener that snaps the window onto the background target once overlap is enough, and frees
 * it only when overlap falls to none.
 */
class EdgeSnapListener implements MoveListener {
    private ValueAnimator animator;
    boolean animationEnded;
    Runnable pendingAction;
    boolean snappedToEdge = false;
    final FloatingWindowManager window;

    EdgeSnapListener(FloatingWindowManager manager) {
        this.window = manager;
    }

    @Override
    public void onDragStart(WindowManager.LayoutParams layoutParams) {
        this.window.setAutoHide(true);
        if (this.window.circleMenu.isOpened() || this.window.circleMenu.isOpening()) {
            this.window.circleMenu.close(false);
        }
        this.window.centerView.show();
        // The close target rises only while idle, the one state updateSnapState acts in.
        if (this.window.recordState == 1) {
            this.window.closeWindow.animateDown();
        }
        this.window.statusReporter.reportRecordMove();
    }

    @Override
    public void onDragMoved(WindowManager.LayoutParams layoutParams) {
        // Snap checks are deferred through circleMenu.post, so they run after this callback
        // returns.
        this.window.circleMenu.post(new LayoutUpdateTask(this, layoutParams));
    }

    /**
     * Only acts while recordState is 1 and a background helper exists. Partial overlap changes
     * nothing, so the state does not flicker at the boundary.
     */
    public void updateSnapState(WindowManager.LayoutParams layoutParams) {
        if (this.window.closeWindow != null && this.window.recordState == 1) {
            IntersectResult a = this.window.closeWindow.getIntersection(layoutParams);
            boolean z = a == IntersectResult.INTERSECT_ENOUGH;
            boolean z2 = a == IntersectResult.NO_INTERSECT;
            if (this.snappedToEdge && z2) {
                this.window.centerView.setNormalState(true);
                if (this.animator != null) {
                    this.animator.cancel();
                }
                this.snappedToEdge = !this.snappedToEdge;
            } else if (!this.snappedToEdge && z) {
                this.window.centerView.setNormalState(false);
                animateToCenter();
                ScreenUtils.performHapticFeedback(this.window.appContext);
                this.snappedToEdge = !this.snappedToEdge;
            }
        }
    }

    private void animateToCenter() {
        // This centres the view on the helper window. Example: helper x=100, width 200, view width
        // 60 gives 100+100-30 = 170.
        int d = (this.window.closeWindow.getX() + (this.window.closeWindow.getWidth() / 2)) - (this.window.centerView.getWidth() / 2);
        int e = (this.window.closeWindow.getY() + (this.window.closeWindow.getHeight() / 2)) - (this.window.centerView.getHeight() / 2);
        animateWindowTo(new Point(this.window.centerView.getX(), this.window.centerView.getY()), new Point(d, e));
    }

    private void animateWindowTo(Point point, Point point2) {
        this.animator = ValueAnimator.ofObject(new PointEvaluator(this), point, point2);
        this.animator.addUpdateListener(new MoveUpdateListener(this));
        this.animator.addListener(new AnimationEndListener(this));
        this.animator.setDuration(100);
        this.animator.start();
        // Cleared after start(). Until it is set again, onDragEnd defers stopping through
        // pendingAction.
        this.animationEnded = false;
    }

    @Override
    public void onDragEnd(WindowManager.LayoutParams layoutParams) {
        // A snapped release stops recording at once if the snap animation has ended, otherwise it
        // queues a WindowTaskRunnable. Any other release fades the close target out and turns
        // auto-hide back on; the centre stays where it was dropped.
        if (this.snappedToEdge) {
            if (this.animationEnded) {
                this.window.stopRecording();
            } else {
                this.pendingAction = new WindowTaskRunnable(this);
            }
            this.window.statusReporter.reportExit();
        } else {
            this.window.setAutoHide(false);
            this.window.closeWindow.fadeOut();
        }
    }
}
