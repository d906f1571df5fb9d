/*
 * Provides a draggable floating window base that turns the touch fields (raw point, offset inside
 * the window) into a window position in updatePosition. It moves the window through setPosition,
 * or, when dragging is disabled, only writes layoutParams without calling moveTo. animateToX and
 * animateToY slide the window along one axis over 300 ms, starting from the current layoutParams
 * value. They hand frame updates and completion to separate listener objects and block clicks on
 * the view while running. The move and auto-hide listener fields hold callbacks supplied from
 * outside.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

/**
 * A base class which support to show a floating window and drag the window
 * to a new position.
 */
public abstract class AbstractFloatingWindow extends FloatingWindowBase {

    /**
     * When false, updatePosition still stores the new coordinates in layoutParams but skips
     * moveTo.
     */
    private boolean dragEnabled = true;

    /**
     * Last touch point on screen (rawX/rawY) and where inside the window the touch landed
     * (offsetX/offsetY); the window's top-left is raw minus offset.
     */
    float startX, startY;
    float offsetX, offsetY;
    float rawX, rawY;
    /**
     * System distance in pixels a touch may travel before it is treated as a drag, read once in
     * the constructor.
     */
    int touchSlop;
    boolean moving = false;
    boolean autoSnap = true;
    MoveListener moveListener;
    AutoHideListener stateListener;

    public AbstractFloatingWindow(Context context) {
        super(context);
        // Configures the inherited layoutParams once, at construction.
        ScreenUtils.initLayoutParams(layoutParams);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void updatePosition() {
        // Example: a touch at raw (500, 800) that grabbed the window 40 px right and 30 px below
        // its corner gives (460, 770); the float result is truncated toward zero.
        int newX = (int) (rawX - offsetX);
        int newY = (int) (rawY - offsetY);
        if (dragEnabled) {
            moveTo(newX, newY);
        } else {
            layoutParams.x = newX;
            layoutParams.y = newY;
        }
    }

    public void moveTo(int newX, int newY) {
        setPosition(newX, newY);
    }

    public int getCenterX() {
        // Integer division: a width of 101 at x 10 gives a center of 60.
        return getX() + getWidth() / 2;
    }

    public int getCenterY() {
        return getY() + getHeight() / 2;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    protected void animateToX(int newX, AnimationEndCallback callback) {
        // Animates from the current layoutParams.x, not from a fixed origin, over 300 ms with
        // ease-in-out timing.
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.x, newX);
        animator.setDuration(300);
        animator.addUpdateListener(new AnimateXUpdateListener(this));
        animator.addListener(new AnimateXEndListener(this, callback));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        // Clicks on the view are blocked from the moment the animation starts.
        view.setClickable(false);
    }

    protected void animateToY(int newY, AnimationEndCallback callback) {
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.y, newY);
        animator.setDuration(300);
        animator.addUpdateListener(new AnimateYUpdateListener(this));
        animator.addListener(new AnimateYEndListener(this, callback));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        view.setClickable(false);
    }

    private void reportMove() {
        // Sends a count of 1 under fixed category and action keys each time it is called.
        ServiceReporter.from(context).report("drec_v1", "fw_mv", 1);
    }

    public void setStateListener(AutoHideListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }
}
