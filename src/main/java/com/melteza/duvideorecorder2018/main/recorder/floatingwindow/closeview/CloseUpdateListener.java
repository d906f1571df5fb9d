/*
 * Per-frame listener for the rise animation. It moves the close window to each interpolated point
 * and makes it visible once it has cleared the bottom edge.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

class CloseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CloseWindow closeWindow;
    final int screenHeight;
    final int viewSize;

    CloseUpdateListener(CloseWindow closeWindow, int screenHeight, int viewSize) {
        this.closeWindow = closeWindow;
        this.screenHeight = screenHeight;
        this.viewSize = viewSize;
    }

    // 当属性值改变时更新视图
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Point point = (Point) animator.getAnimatedValue();
        // y is the window's top. With screenHeight 1920 and viewSize 120, frames with y >= 1800
        // stay hidden, so the target shows only once its full height is above the bottom edge.
        if (point.y < screenHeight - viewSize) {
            closeWindow.setVisibilityAll(View.VISIBLE);
        }
        closeWindow.moveTo(point.x, point.y);//位置改变：更新视图
    }
}
