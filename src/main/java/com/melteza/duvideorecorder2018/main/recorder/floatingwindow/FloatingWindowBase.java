/*
 * Keeps one overlay's layout params and its showing flag together, and turns each change into an
 * addView, updateViewLayout or removeView call on WindowManager. Size setters only store values,
 * while the position setters also push them to a shown window. start() and stop() guard on the
 * showing flag, so repeated calls do nothing. Each WindowManager failure is logged rather than
 * thrown.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

/**
 * One overlay window added through WindowManager. The layout params are kept here and handed to
 * WindowManager on every add and update, so x, y, width and height always read back what the
 * window uses.
 */
public class FloatingWindowBase {
    public final Context context;
    /**
     * Changes to this object take effect on the next applyLayout or start.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * The root added to WindowManager.
     */
    public View view;
    public View contentView;
    private final WindowManager windowManager;
    private boolean showing;
    /**
     * -1 turns clamping off. Any value of 0 or more keeps setPosition's result that many pixels
     * inside the screen.
     */
    private int edgeMargin = -1;

    public FloatingWindowBase(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // ScreenUtils fills in the window type, flags and format before any add.
        ScreenUtils.initLayoutParams(layoutParams);
    }

    public void setContentView(View view) {
        setView(view);
    }

    /**
     * Replaces the root; a shown window swaps its view at once.
     */
    public void setView(View view) {
        // A shown window is removed and added again, because WindowManager keeps the old view
        // otherwise.
        boolean wasShowing = showing;
        if (wasShowing) {
            stop();
        }
        this.view = view;
        this.contentView = view;
        if (wasShowing) {
            start();
        }
    }

    public void setWidth(int width) {
        // Stored only. A shown window keeps its old size until applyLayout runs.
        layoutParams.width = width;
    }

    public void setHeight(int height) {
        layoutParams.height = height;
    }

    /**
     * Reads the requested size, not the measured one, so MATCH_PARENT or WRAP_CONTENT come back as
     * their negative constants.
     */
    public int getWidth() {
        return layoutParams.width;
    }

    public int getHeight() {
        return layoutParams.height;
    }

    public int getX() {
        return layoutParams.x;
    }

    public int getY() {
        return layoutParams.y;
    }

    public void setX(int x) {
        layoutParams.x = x;
        applyLayout();
    }

    public void setY(int y) {
        layoutParams.y = y;
        applyLayout();
    }

    /**
     * With an edge margin set, the window is kept that far inside the screen.
     */
    public void setPosition(int x, int y) {
        if (edgeMargin >= 0) {
            int maxX = ScreenUtils.getScreenWidth(context) - layoutParams.width - edgeMargin;
            int maxY = ScreenUtils.getScreenHeight(context) - layoutParams.height - edgeMargin;
            // Example: screen 1080 wide, width 150, margin 20, so maxX is 910. An x of 1000
            // becomes 910, and an x of -5 becomes 20. If the window is wider than the screen less
            // the margins, the outer max wins and x is 20.
            x = Math.max(edgeMargin, Math.min(x, maxX));
            y = Math.max(edgeMargin, Math.min(y, maxY));
        }
        layoutParams.x = x;
        layoutParams.y = y;
        applyLayout();
    }

    public void setEdgeMargin(int margin) {
        this.edgeMargin = margin;
    }

    public void applyLayout() {
        // A hidden window only keeps the new params; they reach WindowManager on the next addView.
        if (showing) {
            try {
                windowManager.updateViewLayout(view, layoutParams);
            } catch (Exception e) {
                Logger.error("FloatingWindow", "update window failed: " + e.getMessage());
            }
        }
    }

    public void show() {
        start();
    }

    public void dismiss() {
        stop();
    }

    public void start() {
        if (!showing && view != null) {
            try {
                windowManager.addView(view, layoutParams);
                // Set only after addView returns, so a failed add leaves the window counted as
                // hidden, and the next start tries again.
                showing = true;
            } catch (Exception e) {
                Logger.error("FloatingWindow", "add window failed: " + e.getMessage());
            }
        }
    }

    public void stop() {
        if (showing) {
            // Cleared before removeView, so the window counts as hidden even when the remove
            // throws.
            showing = false;
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                Logger.error("FloatingWindow", "remove window failed: " + e.getMessage());
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
