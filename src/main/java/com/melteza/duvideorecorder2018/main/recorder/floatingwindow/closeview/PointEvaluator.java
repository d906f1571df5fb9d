/*
 * Linear interpolator for Point values, used to drive the close window's rise animation.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview;

import android.animation.TypeEvaluator;
import android.graphics.Point;

class PointEvaluator implements TypeEvaluator {
    final CloseWindow closeWindow;

    PointEvaluator(CloseWindow closeWindow) {
        this.closeWindow = closeWindow;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point start = (Point) startValue;
        Point end = (Point) endValue;
        // Each axis is start + (end - start) * fraction, then truncated to int. For example,
        // fraction 0.5 from (480,1920) to (480,1476) gives y = 1920 - 222 = 1698.
        return new Point((int) (start.x + ((end.x - start.x) * fraction)),
                (int) (start.y + (fraction * (end.y - start.y))));
    }
}
