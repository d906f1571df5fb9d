/*
 * Turns a mostly sideways fling to the left on the guide screen into ending the guide, and records
 * that it ended by fling.
 */
package com.melteza.duvideorecorder2018;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A left fling on the guide screen ends the guide, like "got it".
 */
class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WelcomeActivity activity;

    GuideGestureListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int minDistance = ViewConfiguration.get(activity).getScaledTouchSlop() * 4;
        // A left fling ends left of where it began, e.g. from x 500 to 300 is 200 past a slop of 8
        // × 4 = 32; e1 can be null, and a faster vertical speed rejects it.
        if (e1 != null && e1.getX() - e2.getX() > minDistance
                && Math.abs(velocityX) > Math.abs(velocityY)) {
            activity.finishGuide();
            activity.trackGuideEnd("fling");
            return true;
        }
        return false;
    }
}
