/*
 * A black dimming layer in its own system window behind the menu. The window is kept 1x1 while
 * idle. showOverlay stretches it to full screen and fades alpha from 0 to 0.4, and hideOverlay
 * shrinks it back without a fade. A tap on the layer closes the menu with animation.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.util.Logger;

class MenuOverlay {
    final FloatingActionMenu menu;
    View view;

    /**
     * The overlay window is added at once. The menu's window manager is already set, because the
     * menu builds this overlay after fetching it.
     */
    MenuOverlay(FloatingActionMenu menu, Context context) {
        this.menu = menu;
        this.view = new View(context);
        this.view.setBackgroundColor(Color.BLACK);
        this.view.setOnClickListener(new OverlayClickListener(this, menu));
        addOverlayToWindow();
    }

    // 添加到窗口
    private void addOverlayToWindow() {
        // Starts as a 1x1 window at the top-left so it takes no screen space until the menu opens.
        WindowManager.LayoutParams params = FloatingActionMenu.getDefaultSystemWindowParams();
        params.height = 1;
        params.width = 1;

        try {
            this.menu.windowManager.addView(this.view, params);
        } catch (Exception e) {
            Logger.debug("FloatingActionMenu", "init failed:" + e.getMessage());
            Logger.debug("FloatingActionMenu", "every init need release");
        }
    }

    void setOverlayVisibility(int visibility) {
        this.view.setVisibility(visibility);
    }

    void showOverlay() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.view.getLayoutParams();
        // MATCH_PARENT, so the overlay spans the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            this.menu.windowManager.updateViewLayout(this.view, params);
        } catch (Exception e) {
        }
        animateAlpha();
    }

    private void animateAlpha() {
        // Fades from 0 to 0.4 over 300 ms, leaving the screen behind partly visible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.view, "alpha", new float[]{0.0f, 0.4f});
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Shrinking to 1x1 hides the layer at once, with no fade out.
     */
    void hideOverlay() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.view.getLayoutParams();
        params.height = 1;
        params.width = 1;
        try {
            this.menu.windowManager.updateViewLayout(this.view, params);
        } catch (Exception e) {
            Logger.debug("FloatingActionMenu", "init failed:" + e.getMessage());
            Logger.debug("FloatingActionMenu", "every init need release");
        }
    }
}
