/*
 * Shows a square floating button built on AbstractFloatingWindow, with a FloatingWindowContainer
 * root that handles drags and clicks. The root doubles as the menu anchor. An icon inside can be
 * rotated to mark the menu open, and a timer text shows mm:ss while recording. Window placement
 * goes through the base class's position and show calls, and snapToDefaultEdge animates the button
 * back to the right edge. During that animation the docked flag and the interactive flag block
 * clicks. DockEndCallback clears both flags at the end, but only if the button is still docked
 * then.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.center;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.AbstractFloatingWindow;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.AutoHideListener;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowContainer;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

import java.util.Locale;

/**
 * The round floating button: a draggable window whose root is also the anchor the radial menu
 * opens around. While recording it shows the elapsed time.
 */
public class FloatingCenterView extends AbstractFloatingWindow {
    /**
     * The root added to WindowManager; it gives the menu its centre point.
     */
    public View anchorView;
    private final ImageView iconView;
    private final TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between snapToDefaultEdge and DockEndCallback. Others may clear it first, and the
     * callback then leaves interaction alone.
     */
    private boolean docked;
    /**
     * Read by isReady. CenterClickListener drops clicks while this is false.
     */
    private boolean interactive = true;
    /**
     * Rotation in degrees, set through setAngle. Zero means closed.
     */
    private int angle;

    public FloatingCenterView(Context context) {
        super(context);
        // The container gets this window as owner, so its drags move this window and report to
        // this window's listeners.
        FloatingWindowContainer container = new FloatingWindowContainer(this, context);
        LayoutInflater.from(context).inflate(R.layout.durec_float_center_layout, container, true);
        iconView = (ImageView) container.findViewById(R.id.durec_center_icon);
        timeView = (TextView) container.findViewById(R.id.durec_center_time);
        setContentView(container);
        anchorView = container;
        // Width and height both take the same dimen, so the button is square and getSize can
        // return the width alone.
        int size = context.getResources().getDimensionPixelSize(R.dimen.durec_float_center_size);
        setWidth(size);
        setHeight(size);
    }

    public void setClickListener(View.OnClickListener listener) {
        // The listener sits on the container, which calls performClick only for a press that never
        // passed the touch slop.
        view.setOnClickListener(listener);
    }

    public void setAutoHideListener(AutoHideListener listener) {
        // The container reports each touch down, and each touch up or cancel, to this listener.
        setStateListener(listener);
    }

    public WindowManager.LayoutParams getWindowParams() {
        return layoutParams;
    }

    public int getSize() {
        return getWidth();
    }

    /**
     * The screen edge nearest to the button's centre: 0 right, 1 top, 2 bottom, 3 left.
     */
    public int getEdge() {
        // Distances are measured from the button's centre to each screen edge.
        int right = ScreenUtils.getScreenWidth(context) - getCenterX();
        int left = getCenterX();
        int top = getCenterY();
        int bottom = ScreenUtils.getScreenHeight(context) - getCenterY();
        // On a tie the checks below favour right, then left, then top. Example: screen 1080×1920,
        // centre (900, 400), gives right 180, left 900, top 400, bottom 1520, so the result is 0.
        int min = Math.min(Math.min(right, left), Math.min(top, bottom));
        if (min == right) {
            return 0;
        } else if (min == left) {
            return 3;
        } else if (min == top) {
            return 1;
        }
        return 2;
    }

    public boolean isAttached() {
        return super.isShowing();
    }

    /**
     * Right edge, with the top at half the screen height.
     */
    public void attachDefault() {
        // The y value places the button's top, not its centre, at half the screen height, so the
        // centre sits half a button lower.
        attachAt(ScreenUtils.getScreenWidth(context) - getWidth(), ScreenUtils.getScreenHeight(context) / 2);
    }

    public void attachAt(int x, int y) {
        setPosition(x, y);
        // Positioned first, so that a window not yet shown is added with its final params.
        show();
    }

    public void detach() {
        dismiss();
    }

    public void setCenterWidth(int width) {
        setWidth(width);
    }

    public void setCenterHeight(int height) {
        setHeight(height);
    }

    public void updateLayout() {
        applyLayout();
    }

    public void setCenterVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Attached and visible.
     */
    @Override
    public boolean isShowing() {
        // Uses isAttached rather than super.isShowing directly, so callers of isShowing also see a
        // hidden-but-attached button as not showing.
        return isAttached() && isVisible();
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    public ViewPropertyAnimator animateCenter() {
        return view.animate();
    }

    public ViewPropertyAnimator animate() {
        // Animates the root view's drawing properties only; the window's x and y are left
        // unchanged.
        return view.animate();
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    public float getAlpha() {
        return view.getAlpha();
    }

    public void setCenterAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * True while snapToDefaultEdge moves the button; input is off until it lands.
     */
    public boolean isDocked() {
        return docked;
    }

    public void setDocked(boolean docked) {
        this.docked = docked;
    }

    public void snapToDefaultEdge() {
        docked = true;
        // Input is off until DockEndCallback runs at the end of the move.
        setInteractive(false);
        // The target x puts the button's right side on the screen's right edge.
        animateToX(ScreenUtils.getScreenWidth(context) - getWidth(), new DockEndCallback(this));
    }

    public boolean needsSnap() {
        // True unless getEdge finds the right edge nearest. A tie with the right edge counts as no
        // snap needed.
        return getEdge() != 0;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isReady() {
        return interactive;
    }

    /**
     * The icon turns with the angle; any angle but 0 counts as open.
     */
    public boolean isMenuOpen() {
        return angle != 0;
    }

    public void closeMenu() {
        setAngle(0);
    }

    public void setAngle(int angle) {
        this.angle = angle;
        // setRotation takes degrees, so 45 turns the icon an eighth of a turn.
        iconView.setRotation(angle);
    }

    /**
     * Back to the plain, fully visible button.
     */
    public void refreshState() {
        setCenterVisibility(View.VISIBLE);
        setCenterAlpha(1.0f);
        setNormalState(true);
    }

    public void showTimer() {
        timeView.setVisibility(View.VISIBLE);
    }

    public void hideTimer() {
        timeView.setVisibility(View.GONE);
    }

    public void setPaused(boolean paused) {
        // Half alpha dims the timer text while paused, without hiding it.
        timeView.setAlpha(paused ? 0.5f : 1.0f);
    }

    /**
     * @param timeUs elapsed recording time in microseconds, shown as mm:ss
     */
    public void setTime(long timeUs) {
        // Integer division drops the fraction. Example: 125,500,000 µs is 125 s, which shows as
        // 02:05. Minutes do not wrap, so 6000 s shows as 100:00.
        long seconds = timeUs / 1000000L;
        timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void resetTime() {
        setTime(0);
    }

    /**
     * false gives the look of a button held over the close target.
     */
    public void setNormalState(boolean normal) {
        // The icon is selected when the state is not normal.
        iconView.setSelected(!normal);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        // Both post methods use the same main-thread handler, so tasks posted through either one
        // run on the main thread.
        handler.postDelayed(task, delayMillis);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
