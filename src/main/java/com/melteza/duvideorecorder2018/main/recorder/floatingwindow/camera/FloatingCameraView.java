/*
 * Card view that shows the camera preview on a TextureView, with a text tip over it while the
 * camera opens and a resize handle laid over the preview. CameraController draws into the texture
 * and reports open, close and error through CameraStateListener; those callbacks update the tip on
 * the UI thread. Tapping the card toggles the handle, and dragging the handle's arrow feeds
 * onScaleTouch, which pins the card's size, scales it with the finger and reports through
 * SizeChangeListener so the window can follow. The handle hides itself three seconds after it is
 * shown unless a drag is under way.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.ui.FontTextView;

public class FloatingCameraView extends CardView implements CameraStateListener {

    private static final String TAG = FloatingCameraView.class.getSimpleName();

    private final TextureView previewView;
    private CameraController cameraController;
    /**
     * Package-visible so HideTipTask and ShowErrorTask can hide it.
     */
    TextView tipView;
    private boolean capturing;

    boolean scaleHandleShown = false;
    private SizeChangeListener sizeListener;
    FrameLayout scaleHandle;
    /**
     * Static, so every instance shares it. While it is true, a pending HideHandleTask leaves the
     * handle visible.
     */
    static boolean scaleHandleLocked = false;
    private Runnable hideHandleTask = new HideHandleTask(this);

    /**
     * Touch state for one handle drag: the down point and current point in the arrow's own
     * coordinates, plus the scale and size worked out from them on each event.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    float touchX = 0;
    float touchY = 0;
    float touchSlop = 0;
    float scaleX = 0;
    float scaleY = 0;
    float scale = 0;
    float viewX = 0;
    float viewY = 0;
    float newWidth = 0;
    float newHeight = 0;
    /**
     * True until the first qualifying event of a drag pins the card's size. It is set back to true
     * when a drag ends with a resize.
     */
    boolean canStartAdjust = true;

    public FloatingCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The preview is added first, so the tip and the handle, which are added later, draw above
        // it.
        previewView = new TextureView(context);
        addView(previewView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        cameraController = new CameraController(context, previewView);
        cameraController.setStateListener(this);

        initTipView(context);

        setOnClickListener(new ScaleHandleClickListener(this));
    }

    public FloatingCameraView(Context context) {
        this(context, null);
    }

    /**
     * Removes any pending hide and locks the handle, so it stays visible while the user drags it.
     */
    private void cancelHideHandle(View handle) {
        handle.removeCallbacks(hideHandleTask);
        scaleHandleLocked = true;
    }

    /**
     * Removing the old callback before posting leaves only one pending hide, and each call
     * restarts the three-second timer.
     */
    private void scheduleHideHandle(View handle) {
        scaleHandleLocked = false;

        handle.removeCallbacks(hideHandleTask);
        handle.postDelayed(hideHandleTask, 3000L);
    }

    final void setScaleHandleVisibility(boolean visible) {
        scaleHandleShown = visible;

        if (visible) {
            // The handle is built and added only on its first show. Later calls hide it rather
            // than remove it, so the same handle is reused.
            if (scaleHandle == null) {
                scaleHandle = createScaleHandle();
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.MATCH_PARENT;
                addView(scaleHandle, params);
            }

            scaleHandle.setVisibility(View.VISIBLE);
            scheduleHideHandle(scaleHandle);
        } else {
            scaleHandle.setVisibility(View.INVISIBLE);
            cancelHideHandle(scaleHandle);
        }
    }

    /**
     * The outer frame fills the card and carries the outline. The arrow sits in the bottom-right
     * corner, inset by the line width so it stays inside the outline.
     */
    private FrameLayout createScaleHandle() {
        FrameLayout handle = new FrameLayout(getContext());
        handle.setBackgroundResource(R.drawable.durec_camera_round_square_line);

        ImageView handleView = new ImageView(getContext());
        handleView.setBackgroundResource(R.drawable.durec_durec_camera_handle_bg);
        int padding = getResources().getDimensionPixelOffset(R.dimen.durec_float_camera_handle_padding);
        handleView.setPadding(padding, padding, padding, padding);
        handleView.setImageDrawable(getResources().getDrawable(R.drawable.durec_camera_size_change_arrow));
        handleView.setLongClickable(false);
        handleView.setOnTouchListener(new HandleTouchListener(this));

        int handleSize = getResources().getDimensionPixelSize(R.dimen.durec_camera_handle_size);
        int lineWidth = getResources().getDimensionPixelOffset(R.dimen.durec_camera_handle_line_width);
        LayoutParams params = new FrameLayout.LayoutParams(handleSize, handleSize);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = lineWidth;
        params.bottomMargin = lineWidth;

        handle.addView(handleView, params);
        return handle;
    }

    final void onScaleTouch(View view, MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();

        // The system touch slop is read on the first event and then cached.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both the down point and the current point are relative to the arrow, so they
                // compare in the same frame.
                touchDownX = touchX;
                touchDownY = touchY;
                cancelHideHandle(scaleHandle);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // if doesn't move, don't perform resize action
                if (isTouchEnd(event.getActionMasked()) || !canStartAdjust ||
                        Math.abs(touchX - touchDownX) > touchSlop ||
                        Math.abs(touchY - touchDownY) > touchSlop) {
                    // The first event that passes the test only pins the card at its current pixel
                    // size and lets the window grow. Scaling starts with the next event.
                    if (canStartAdjust) {
                        // start adjusting, fix its width and height
                        fixWindowSize();
                        canStartAdjust = false;
                        break;
                    }

                    viewX = view.getX();
                    viewY = view.getY();

                    // Adding the arrow's offset turns each point into a distance from the frame's
                    // top-left, and the ratio of current to down distance gives the scale. The
                    // larger of the two axis scales is used. Example: with the arrow at x 200, a
                    // down at 40 and a move to 100, scaleX is 300 / 240 = 1.25, so a 300 px wide
                    // card asks for 375.
                    scaleX = (touchX + viewX) / (touchDownX + viewX);
                    scaleY = (touchY + viewY) / (touchDownY + viewY);
                    scale = scaleX - scaleY > 0 ? scaleX: scaleY;
                    newWidth = scale * getWidth();
                    newHeight = scale * getHeight();
                    boolean endDrag = isTouchEnd(event.getActionMasked());
                    resizeWindow(newWidth, newHeight, endDrag);
                    // When a drag ends, the handle hides and the next drag can start fresh. The
                    // saved setting also stops the handle from showing on later starts.
                    if (endDrag) {
                        setScaleHandleVisibility(false);
                        canStartAdjust = true;
                        AppSettings.markKeepCameraShown();
                        trackCameraAdjust();
                    }
                }
        }
    }

    private void trackCameraAdjust() {
        EventTracker.getInstance().trackEvent("record_details",
                "camera_adjust", "");
    }

    /**
     * ACTION_OUTSIDE and ACTION_CANCEL count as an end, like ACTION_UP, so the final size is still
     * applied.
     */
    private boolean isTouchEnd(int action) {
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_OUTSIDE;
    }

    /**
     * Replaces any match-parent size with the card's current pixels, so the card keeps its size
     * when onWindowSizeReset enlarges the window.
     */
    private void fixWindowSize() {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();
        setLayoutParams(layoutParams);

        if (sizeListener != null) {
            sizeListener.onWindowSizeReset();
        }
    }

    /**
     * Each side is clamped between the min and max dimensions. If they were 100 and 400, a request
     * of 450 by 80 would become 400 by 100. The card is resized on every event, and apply tells
     * the listener whether this is the final size.
     */
    private void resizeWindow(float width, float height, boolean apply) {
        Resources res = getResources();
        int maxSize = res.getDimensionPixelSize(R.dimen.durec_float_camera_window_size_max);
        int minSize = res.getDimensionPixelSize(R.dimen.durec_float_camera_window_size_min);
        int newWidth = (int) Math.max(Math.min(width, maxSize), minSize);
        int newHeight = (int) Math.max(Math.min(height, maxSize), minSize);

        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        setLayoutParams(layoutParams);

        if (sizeListener != null) {
            sizeListener.onResize(newWidth, newHeight, apply);
        }
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        sizeListener = listener;
    }

    private void initTipView(Context context) {
        tipView = new FontTextView(context);
        tipView.setText(R.string.durec_camera_window_opening);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.durec_camera_float_window_tip_text_size));
        tipView.setBackgroundColor(0xFF000000);
        tipView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        addView(tipView, params);
    }

    /**
     * Forwards the rotation to the camera controller's surface-size handler. The null check covers
     * the case where no controller is set.
     */
    public void setCurrentScreenOrientation(int degrees) {
        if (cameraController != null) {
            cameraController.onSurfaceSizeChanged(degrees);
        }
    }

    private void showOpeningTip() {
        tipView.setText(R.string.durec_camera_window_opening);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets capturing before opening the camera and shows the opening tip, which onCameraOpened
     * later hides. The handle is shown only until the user has finished a resize once.
     */
    synchronized public void startCapture() {
        capturing = true;
        showOpeningTip();
        cameraController.open();

        if (!AppSettings.isKeepCameraShown()) {
            // show scale handle
            setScaleHandleVisibility(true);
        }
    }

    synchronized public void stopCapture() {
        capturing = false;
        cameraController.close();
    }

    /**
     * The tip is hidden by a task posted to the UI thread rather than changed here.
     */
    @Override
    public void onCameraOpened() {
        BackgroundExecutor.runOnUiThread(new HideTipTask(this));
    }

    @Override
    public void onCameraClosed() {

    }

    /**
     * On error, a task posted to the UI thread hides the tip and shows a toast.
     */
    @Override
    public void onCameraError() {
        BackgroundExecutor.runOnUiThread(new ShowErrorTask(this));
    }

    public boolean isCapturing() {
        return capturing;
    }
}
