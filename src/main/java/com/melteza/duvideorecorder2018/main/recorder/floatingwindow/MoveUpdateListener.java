/*
 * Applies each animated Point from a ValueAnimator to the center view's position, skipping frames
 * while the manager's record service is null; the animator must produce Point values, as
 * PointEvaluator does.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.ValueAnimator;
import android.graphics.Point;

class MoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EdgeSnapListener owner;

    MoveUpdateListener(EdgeSnapListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Point point = (Point) animator.getAnimatedValue();
        if (owner.manager.recordService != null) {
            owner.manager.centerView.setPosition(point.x, point.y);
        }
    }
}
