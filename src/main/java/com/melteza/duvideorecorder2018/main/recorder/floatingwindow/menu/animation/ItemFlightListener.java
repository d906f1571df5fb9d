/*
 * Drives one open or close flight: one instance listens to both updates and the end of a 0-to-1
 * animator, moving, fading and scaling every item each frame, then resetting them and reporting
 * the finished transition.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.SubActionItem;

import java.util.List;

/**
 * Places every item along its straight path for the animated fraction, then clears the
 * translations so the menu's own layout takes over.
 */
class ItemFlightListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    final DefaultMenuAnimation animation;
    final Point center;
    final List<SubActionItem> subActions;
    final boolean opening;

    ItemFlightListener(DefaultMenuAnimation animation, Point center, List<SubActionItem> subActions, boolean opening) {
        this.animation = animation;
        this.center = center;
        this.subActions = subActions;
        this.opening = opening;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float fraction = (Float) animator.getAnimatedValue();
        // 0 on the centre, 1 on the arc.
        float out = opening ? fraction : 1.0f - fraction;
        for (SubActionItem item : subActions) {
            // The offset from the centre to the item's arc place.
            float dx = item.x + item.width / 2 - center.x;
            float dy = item.y + item.height / 2 - center.y;
            View view = item.view;
            // Opening items are laid out on the centre, so they move outward by the offset; e.g.
            // dx = 120 at fraction 0.25 gives translation 30.
            if (opening) {
                view.setTranslationX(dx * out);
                view.setTranslationY(dy * out);
            } else {
                // Closing items are laid out on the arc, so minus the offset brings them to the
                // centre; e.g. dx = 120 at fraction 0.75 gives -90.
                view.setTranslationX(-dx * fraction);
                view.setTranslationY(-dy * fraction);
            }
            // Alpha and scale follow out both ways, so closing at fraction 0.75 leaves a quarter
            // of the item's alpha and size.
            view.setAlpha(item.alpha * out);
            view.setScaleX(out);
            view.setScaleY(out);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clears the flight transforms so each view shows at its layout place with its own alpha
        // and full size.
        for (SubActionItem item : subActions) {
            item.view.setTranslationX(0);
            item.view.setTranslationY(0);
            item.view.setAlpha(item.alpha);
            item.view.setScaleX(1.0f);
            item.view.setScaleY(1.0f);
        }
        // onOpened or onClosed is reported only after the views are reset.
        animation.finish(opening);
    }
}
