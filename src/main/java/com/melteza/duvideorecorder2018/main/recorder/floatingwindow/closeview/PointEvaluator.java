package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Linear interpolation between two Points. Both values must be Points or the casts throw.
 */
class PointEvaluator implements TypeEvaluator {
    final CloseWindow closeWindow;

    PointEvaluator(CloseWindow closeWindow) {
        this.closeWindow = closeWindow;
    }

    @Override
    public Object evaluate(float f, Object obj, Object obj2) {
        Point point = (Point) obj;
        Point point2 = (Point) obj2;
        // Truncates toward zero. From (465,1920) to (465,1461) at f = 0.5, y = 1920 - 229.5 =
        // 1690.
        return new Point((int) (point.x + ((point2.x - point.x) * f)),
                (int) (point.y + (f * (point2.y - point.y))));
    }
}
