/*
 * Hosts a radial menu in its own system window. Sub-action views sit at even steps along an arc
 * around the anchor's centre, and a dimming overlay window lies behind them. open takes the
 * centre, works out item positions and sizes the window to the box around the items and the
 * anchor. It then either places the items at their final spots or stacks them at the centre and
 * hands them to the MenuAnimation. The animation is given a MenuStateForwarder, whose callbacks
 * step the CLOSED, OPENING, OPENED, CLOSING cycle and notify the caller's listener. When closed,
 * the window is shrunk to 1x1 instead of removed.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.ScreenUtils;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.animation.DefaultMenuAnimation;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.animation.MenuAnimation;

import java.util.List;

public class FloatingActionMenu extends FrameLayout {
    /**
     * When true, the constructor paints the background blue so the window's bounds can be seen.
     */
    public static boolean debug = false;
    private final MenuAnimation animation;
    /**
     * Read from the anchor on every open. It is the arc's centre and the point the animation
     * starts from.
     */
    private Point center;
    private int startAngle;
    private int radius;
    final WindowManager windowManager;
    private int endAngle;
    private MenuAnchor anchor;
    private List<SubActionItem> subActions;
    /**
     * The menu starts CLOSED. Only startOpening, finishOpening, startClosing and finishClosing
     * change the state.
     */
    private MenuState state = MenuState.CLOSED;
    private MenuStateListener stateListener;
    /**
     * Created inside the constructor, so the overlay's window is added before this menu's window.
     */
    private final MenuOverlay overlay;

    public FloatingActionMenu(
            Context context,
            MenuAnchor anchor,
            int startAngle,
            int endAngle,
            int radius,
            List<SubActionItem> subActions,
            MenuAnimation animation,
            MenuStateListener stateListener) {
        super(context);
        this.anchor = anchor;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.subActions = subActions;
        this.stateListener = stateListener;
        // Rejects any item with zero width or height by throwing RuntimeException at construction.
        for (SubActionItem item : subActions) {
            if (item.width == 0 || item.height == 0) {
                throw new RuntimeException("Sub action views cannot be added without definite width and height.");
            }
        }
        // A null animation falls back to DefaultMenuAnimation.
        if (animation == null) {
            animation = new DefaultMenuAnimation();
        }
        this.animation = animation;
        // The animation's state callbacks land on this menu's start and finish methods through the
        // forwarder, not on the caller's listener directly.
        this.animation.setStateListener(new MenuStateForwarder(this));
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        overlay = new MenuOverlay(this, context);
        if (debug) {
            setBackgroundColor(Color.BLUE);
        }
    }

    private MenuState getState() {
        return this.state;
    }

    public void open(boolean animate) {
        if (!isOpened()) {
            // Layout and the overlay run on every open that is not already OPENED, even in the
            // middle of a transition. Only the animation start is guarded below.
            prepareLayout();
            this.overlay.showOverlay();
            if (animate) {
                if (!isOpening() && !isClosing()) {
                    // Items are stacked at the centre so the animation can spread them out from
                    // there.
                    layoutAtCenter();
                    this.animation.open(this.center, this.subActions);
                }
            } else {
                // Without animation, items go straight to their arc spots. finishOpening is called
                // directly, so startOpening and onOpening are skipped.
                layoutAtPositions();
                finishOpening();
            }
        }
    }

    /**
     * Margins turn the screen centre into window-local offsets, less half each item's size.
     * Example: centre (500,800), window at (300,600) and item 100x100 give margins (150,150).
     */
    private void layoutAtCenter() {
        removeAllViews();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        for (int i = 0; i < this.subActions.size(); i++) {
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                    this.subActions.get(i).width,
                    this.subActions.get(i).height,
                    Gravity.TOP | Gravity.LEFT
            );
            lParams.setMargins(
                    this.center.x - params.x - this.subActions.get(i).width / 2,
                    this.center.y - params.y - this.subActions.get(i).height / 2,
                    0,
                    0
            );
            addSubView(this.subActions.get(i).view, lParams);
        }
    }

    /**
     * Each item's arc position minus the window origin becomes its top-left margin inside the
     * window.
     */
    private void layoutAtPositions() {
        removeAllViews();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        for (int i = 0; i < this.subActions.size(); i++) {
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                    this.subActions.get(i).width,
                    this.subActions.get(i).height,
                    Gravity.TOP | Gravity.LEFT
            );
            lParams.setMargins(
                    this.subActions.get(i).x - params.x,
                    this.subActions.get(i).y - params.y,
                    0,
                    0
            );
            this.subActions.get(i).view.setLayoutParams(lParams);
            addSubView(this.subActions.get(i).view, lParams);
        }
    }

    public void close(boolean animate) {
        if (!isClosed()) {
            if (animate) {
                // A close requested mid-transition returns here, so the overlay is not hidden
                // either.
                if (isOpening() || isClosing()) {
                    return;
                }
                this.animation.close(this.center, this.subActions);
            } else {
                // finishClosing shrinks the window again, so this path shrinks it twice.
                shrinkWindow();
                finishClosing();
            }
            // The overlay is hidden at once, even while an animated close is still running.
            this.overlay.hideOverlay();
        }
    }

    /**
     * Moves the window origin to the anchor's centre. It needs layout params from addToWindow or
     * an earlier open, and otherwise only logs a warning. Failures from the window manager are
     * logged, not thrown.
     */
    public void updatePosition() {
        Point position = anchor.getCenterPoint();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (params == null) {
            Logger.warn("FloatingActionMenu", "You need call init() before this");
            return;
        }
        params.x = position.x;
        params.y = position.y;
        try {
            windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            Logger.error("FloatingActionMenu", "update view position failed: " + e.getMessage());
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    /**
     * Adds an invisible 1x1 window at (left, top). Through the setVisibility override, this also
     * hides the overlay. A failed add is logged and not rethrown.
     */
    public void addToWindow(int left, int top) {
        setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams params = FloatingActionMenu.getDefaultSystemWindowParams();
        params.height = 1;
        params.width = 1;
        params.x = left;
        params.y = top;
        try {
            windowManager.addView(this, params);
        } catch (Exception e) {
            Logger.debug("FloatingActionMenu", "init failed:" + e.getMessage());
            Logger.debug("FloatingActionMenu", "every init need release");
        }
    }

    public void removeFromWindow() {
        try {
            // The overlay is removed first. Both removals share one try, so if this throws, the
            // menu window is left in place.
            windowManager.removeView(this.overlay.view);
            windowManager.removeView(this);
        } catch (Exception e) {
            Logger.debug("FloatingActionMenu", "release the window failed:" + e.getMessage());
        }
    }

    /**
     * The order matters: layoutOnArc reads center, and computeWindowParams reads the item
     * positions that layoutOnArc writes.
     */
    private void prepareLayout() {
        this.center = this.anchor.getCenterPoint();
        layoutOnArc();
        attachWindow();
    }

    private int getHideViewGravity() {
        return 0;
    }

    /**
     * Detaching first lets the same views be added again on each layout pass. Errors from the
     * removal are ignored.
     */
    private void addSubView(View view, ViewGroup.LayoutParams params) {
        try {
            removeView(view);
        } catch (Exception e) { }
        addView(view, params);
    }

    /**
     * Adds the window on first attach, and afterwards only updates its size and position.
     */
    private void attachWindow() {
        WindowManager.LayoutParams params = computeWindowParams();
        if (getParent() == null) {
            this.windowManager.addView(this, params);
        } else {
            this.windowManager.updateViewLayout(this, params);
            Logger.debug("FloatingActionMenu", "悬浮菜单已经添加到 Window 上");
        }
    }

    /**
     * Shrinks to 1x1 so the window stays attached for the next open. Any error, including missing
     * layout params, is logged.
     */
    private void shrinkWindow() {
        try {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            params.height = 1;
            params.width = 1;
            this.windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            Logger.debug("FloatingActionMenu", "update view layout failed：" + e.getMessage());
        }
    }

    /**
     * Applies the flag to each sub-action view.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.subActions != null) {
            for (SubActionItem item : this.subActions) {
                item.view.setEnabled(enabled);
            }
        }
    }

    /**
     * Returns the box around every item and the anchor window. Example: items at (100,100) and
     * (300,200), both 50x50, plus an anchor 80x80 at (250,250) give x=100, y=100, width
     * 350-100=250 and height 330-100=230.
     */
    private WindowManager.LayoutParams computeWindowParams() {
        WindowManager.LayoutParams params = FloatingActionMenu.getDefaultSystemWindowParams();
        int maxRight = 0;
        int maxBottom = 0;
        int minLeft = 9999;
        int minTop = 9999;
        for (int i = 0; i < this.subActions.size(); i++) {
            int left = this.subActions.get(i).x;
            int top = this.subActions.get(i).y;
            if (left < minLeft) {
                minLeft = left;
            }
            if (top < minTop) {
                minTop = top;
            }
            if (this.subActions.get(i).width + left > maxRight) {
                maxRight = left + this.subActions.get(i).width;
            }
            if (this.subActions.get(i).height + top > maxBottom) {
                maxBottom = top + this.subActions.get(i).height;
            }
        }
        // The anchor's own box is folded in, so the window covers the anchor as well as the items.
        WindowManager.LayoutParams centerPointParams = this.anchor.getLayoutParams();
        int anchorLeft = centerPointParams.x;
        int anchorTop = centerPointParams.y;
        if (anchorLeft < minLeft) {
            minLeft = anchorLeft;
        }
        if (anchorTop < minTop) {
            minTop = anchorTop;
        }
        if (anchorLeft + centerPointParams.width > maxRight) {
            maxRight = anchorLeft + centerPointParams.width;
        }
        if (anchorTop + centerPointParams.height > maxBottom) {
            maxBottom = anchorTop + centerPointParams.height;
        }
        params.width = maxRight - minLeft;
        params.height = maxBottom - minTop;
        params.x = minLeft;
        params.y = minTop;
        return params;
    }

    private void layoutOnArc() {
        RectF oval = new RectF(
                this.center.x - this.radius,
                this.center.y - this.radius,
                this.center.x + this.radius,
                this.center.y + this.radius
        );
        Path arcPath = new Path();
        // Path angles are in degrees, measured clockwise from the positive x axis because screen y
        // grows downward. The sweep is end minus start and may be negative.
        arcPath.addArc(oval, this.startAngle, this.endAngle - this.startAngle);
        PathMeasure pathMeasure = new PathMeasure(arcPath, false);
        int spanAngle = Math.abs(this.endAngle - this.startAngle);
        // On a partial arc, n items use n-1 gaps so the first and last sit at the two ends. On a
        // full circle, n gaps keep the last item from landing on the first. A single item uses 1
        // and sits at the start angle.
        int itemCount = (spanAngle < 360 && this.subActions.size() > 1) ?
                this.subActions.size() - 1 : this.subActions.size();
        for (int i = 0; i < this.subActions.size(); i++) {
            float[] posCursor = {0.0f, 0.0f};
            // Items are spaced by arc length. Example: 0 to 90 degrees, radius 200 and 3 items
            // give length ~314.16 and steps at 0, 157 and 314, i.e. offsets (200,0), (141,141) and
            // (0,200) from the centre. Subtracting half the size turns each point into a top-left
            // corner.
            pathMeasure.getPosTan((i * pathMeasure.getLength()) / itemCount, posCursor, null);
            this.subActions.get(i).x = (int) posCursor[0] - this.subActions.get(i).width / 2;
            this.subActions.get(i).y = (int) posCursor[1] - this.subActions.get(i).height / 2;
        }
    }

    static WindowManager.LayoutParams getDefaultSystemWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                296,
                PixelFormat.TRANSLUCENT);
        params.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, the
        // coordinates every position in this class uses.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        ScreenUtils.adjustLayoutParams(params);
        return params;
    }

    public boolean isOpening() {
        return this.state == MenuState.OPENING;
    }

    public boolean isOpened() {
        return this.state == MenuState.OPENED;
    }

    public boolean isClosing() {
        return this.state == MenuState.CLOSING;
    }

    public boolean isClosed() {
        return this.state == MenuState.CLOSED;
    }

    public boolean isTransitioning() {
        return isClosing() || isOpening();
    }

    /**
     * true closes the menu with its animation, false opens it with one.
     */
    public void setHidden(boolean hidden) {
        if (hidden) {
            close(true);
        } else {
            open(true);
        }
    }

    public boolean isHidden() {
        return isClosed();
    }

    /**
     * true holds the menu open (opening it if needed), false shuts it at once.
     */
    public void setLocked(boolean locked) {
        if (locked) {
            open(true);
        } else {
            close(false);
        }
    }

    /**
     * Reached through MenuStateForwarder when the animation reports the start of an open.
     */
    final void startOpening() {
        this.state = MenuState.OPENING;
        if (this.stateListener != null) {
            this.stateListener.onOpening();
        }
    }

    /**
     * Shows the menu and the overlay, then relays the items at their arc spots, which fixes their
     * final layout after any animation.
     */
    final void finishOpening() {
        setVisibility(View.VISIBLE);
        this.state = MenuState.OPENED;
        layoutAtPositions();
        if (this.stateListener != null) {
            this.stateListener.onOpened();
        }
    }

    /**
     * The overlay follows every visibility change of the menu.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.overlay.setOverlayVisibility(visibility);
    }

    final void startClosing() {
        this.state = MenuState.CLOSING;
        if (this.stateListener != null) {
            this.stateListener.onClosing();
        }
    }

    /**
     * Shrinks the window to 1x1 before telling the listener, so the closed menu holds only a 1x1
     * window.
     */
    final void finishClosing() {
        this.state = MenuState.CLOSED;
        shrinkWindow();
        if (this.stateListener != null) {
            this.stateListener.onClosed();
        }
    }
}
