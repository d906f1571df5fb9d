package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.animation;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.SubActionItem;

import java.util.List;

/**
 * Items fly out from the centre to the arc (growing and fading in) and back (shrinking and fading
 * out) over 300 ms.
 */
public class DefaultMenuAnimation extends MenuAnimation {
    static final int DURATION = 300;

    /**
     * The items start laid out on the centre; each travels by its offset to its arc place.
     */
    @Override
    public void open(Point center, List<SubActionItem> subActions) {
        if (stateListener != null) {
            stateListener.onOpening();
        }
        if (!subActions.isEmpty()) {
            // The menu window starts invisible; show it so the flight can be seen.
            View menu = (View) subActions.get(0).view.getParent();
            if (menu != null) {
                menu.setVisibility(View.VISIBLE);
            }
        }
        start(center, subActions, true);
    }

    /**
     * The items start on the arc and travel back to the centre.
     */
    @Override
    public void close(Point center, List<SubActionItem> subActions) {
        if (stateListener != null) {
            stateListener.onClosing();
        }
        start(center, subActions, false);
    }

    private void start(Point center, List<SubActionItem> subActions, boolean opening) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        ItemFlightListener listener = new ItemFlightListener(this, center, subActions, opening);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.start();
    }

    final void finish(boolean opening) {
        if (stateListener != null) {
            if (opening) {
                stateListener.onOpened();
            } else {
                stateListener.onClosed();
            }
        }
    }
}
