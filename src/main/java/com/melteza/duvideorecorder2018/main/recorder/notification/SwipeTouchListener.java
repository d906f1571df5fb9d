/*
 * Turns raw touches on the heads-up card into a tap, a horizontal drag-and-fling, or an upward
 * swipe. Every event updates the owner's latest coordinates and velocity tracker. ACTION_DOWN
 * pauses auto-dismiss, ACTION_MOVE picks a direction and then drags or dismisses, and ACTION_UP
 * either fires the Watch action or animates the card off-screen or back into place. All gesture
 * state lives in the owner's fields.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {
    final HeadsUpWindow owner;

    SwipeTouchListener(HeadsUpWindow owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        owner.touchRawX = event.getRawX();
        owner.touchRawY = event.getRawY();
        owner.trackVelocity(event);
        float computedAlpha;
        int projectedOffset;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While a finger rests on the card the pending auto-dismiss is removed, until an
                // animation end or resetSwipe posts a new one.
                owner.cancelDismiss();
                owner.downX = event.getX();
                owner.downRawY = event.getRawY();
                owner.activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second (units of 1000) and capped at maxFlingVelocity.
                owner.velocityTracker.computeCurrentVelocity(1000, owner.maxFlingVelocity);
                int velocity = (int)owner.velocityTracker.getXVelocity(owner.activePointerId);
                // No direction means the finger never moved past the threshold. The touch counts
                // as a tap: it runs Watch and closes the card, even when the path is null.
                if (owner.swipeDirection == SwipeDirection.NONE) {
                    owner.contentClickListener.onClick(owner.contentView);
                    owner.resetSwipe();
                    break;
                }

                // The fling speed is added in the direction of the drag, and an offset of 0 counts
                // as leftward. For example, width 1080, offset 300 and velocity 900 give 1200,
                // which is past the right edge.
                if (owner.swipeOffset > 0) {
                    projectedOffset = owner.swipeOffset + Math.abs(velocity);
                } else {
                    projectedOffset = owner.swipeOffset - Math.abs(velocity);
                }

                float alphaEnd;
                // Beyond the left edge: the card slides to 10 pixels past it and fades to 0, which
                // dismisses it when the animation ends.
                if (projectedOffset <= -owner.screenWidthPx) {
                    computedAlpha = 1.0F - Math.abs(owner.swipeOffset) / owner.screenWidthPx;
                    alphaEnd = 0.0F;
                    if (computedAlpha >= 0.0F) {
                        alphaEnd = computedAlpha;
                    }

                    owner.animateSwipe(owner.swipeOffset, -(owner.screenWidthPx + 10.0F), alphaEnd, 0.0F);
                } else if (projectedOffset <= owner.screenWidthPx) {
                    computedAlpha = 1.0F - Math.abs(owner.swipeOffset) / owner.screenWidthPx;
                    alphaEnd = 0.0F;
                    if (computedAlpha >= 0.0F) {
                        alphaEnd = computedAlpha;
                    }

                    owner.animateSwipe(owner.swipeOffset, 0.0F, alphaEnd, 1.0F);
                } else {
                    computedAlpha = 1.0F - Math.abs(owner.swipeOffset) / owner.screenWidthPx;
                    alphaEnd = 0.0F;
                    if (computedAlpha >= 0.0F) {
                        alphaEnd = computedAlpha;
                    }

                    owner.animateSwipe(owner.swipeOffset, owner.screenWidthPx + 10.0F, alphaEnd, 0.0F);
                }

                // The animation already holds the start offset, so the fields can be reset here
                // for the next gesture.
                owner.swipeOffset = 0;
                owner.swipeDirection = SwipeDirection.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (owner.swipeDirection) {
                    case NONE:
                        // Horizontal wins if both thresholds are crossed on the same event.
                        // Vertical counts only upward movement (raw Y decreasing), so a downward
                        // drag sets no direction.
                        if (Math.abs(owner.touchRawX - owner.downX) > 20.0F) {
                            owner.swipeDirection = SwipeDirection.HORIZONTAL;
                        } else if (owner.downRawY - owner.touchRawY > 20.0F) {
                            owner.swipeDirection = SwipeDirection.VERTICAL;
                        }
                        break;
                    case HORIZONTAL:
                        // The offset is the pointer's raw X minus the down X recorded at
                        // ACTION_DOWN, and moveSwipe animates to it.
                        owner.moveSwipe((int)(owner.touchRawX - owner.downX));
                        break;
                    case VERTICAL:
                        // The card closes only while the finger stays more than 20 pixels above
                        // its down point; drifting back below that does nothing.
                        if (owner.downRawY - owner.touchRawY > 20.0F) {
                            owner.resetSwipe();
                        }
                }
        }

        // Returning true consumes every event, so this listener keeps receiving the gesture's
        // later events and the view's own click handling never runs.
        return true;
    }
}
