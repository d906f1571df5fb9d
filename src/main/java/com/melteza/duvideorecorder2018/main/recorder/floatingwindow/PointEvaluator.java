/*
 * Interpolates linearly between two Points for a ValueAnimator, returning a new Point for every
 * frame.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.TypeEvaluator;
import android.graphics.Point;

class PointEvaluator implements TypeEvaluator {
    final EdgeSnapListener owner;

    PointEvaluator(EdgeSnapListener owner) {
        this.owner = owner;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolatePoint(fraction, (Point) startValue, (Point) endValue);
    }

    public Point interpolatePoint(float fraction, Point startValue, Point endValue) {
        // Example: from (0, 100) to (200, 300) at fraction 0.25 gives (50, 150); the int casts
        // truncate toward zero.
        int newX = (int) (startValue.x + (endValue.x - startValue.x) * fraction);
        int newY = (int) (startValue.y + (endValue.y - startValue.y) * fraction);
        return new Point(newX, newY);
    }
}
