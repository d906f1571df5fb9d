package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.CenterPointGetter;

/**
 * Root view of a draggable floating window. A press that moves past the touch slop drags the
 * window (the owner's move listener hears start, moves and end); a press that does not is a click.
 * Children may still take taps; a drag that starts over them is taken over here.
 */
public class FloatingWindowContainer extends FrameLayout implements CenterPointGetter {
    private final AbstractFloatingWindow owner;

    public FloatingWindowContainer(AbstractFloatingWindow owner, Context context) {
        super(context);
        this.owner = owner;
    }

    /**
     * The owner's centre in window coordinates, which the radial menu opens around.
     */
    @Override
    public Point getCenterPoint() {
        return new Point(owner.getCenterX(), owner.getCenterY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return pastSlop(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already taken the press down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!owner.moving && pastSlop(event)) {
                    owner.moving = true;
                    if (owner.moveListener != null) {
                        owner.moveListener.onDragStart(owner.layoutParams);
                    }
                }
                if (owner.moving) {
                    owner.rawX = event.getRawX();
                    owner.rawY = event.getRawY();
                    owner.updatePosition();
                    if (owner.moveListener != null) {
                        owner.moveListener.onDragMoved(owner.layoutParams);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (owner.moving) {
                    owner.moving = false;
                    if (owner.moveListener != null) {
                        owner.moveListener.onDragEnd(owner.layoutParams);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && isClickable()) {
                    performClick();
                }
                if (owner.stateListener != null) {
                    owner.stateListener.onTouchUp();
                }
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent event) {
        owner.moving = false;
        owner.startX = event.getRawX();
        owner.startY = event.getRawY();
        owner.offsetX = owner.startX - owner.layoutParams.x;
        owner.offsetY = owner.startY - owner.layoutParams.y;
        if (owner.stateListener != null) {
            owner.stateListener.onTouchDown();
        }
    }

    private boolean pastSlop(MotionEvent event) {
        return Math.abs(event.getRawX() - owner.startX) > owner.touchSlop
                || Math.abs(event.getRawY() - owner.startY) > owner.touchSlop;
    }
}
