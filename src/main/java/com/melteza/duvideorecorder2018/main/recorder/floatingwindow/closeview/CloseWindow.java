/*
 * Shows a close target as a floating window near the bottom of the screen and grades how far a
 * dragged window's box overlaps it. showAtBottomCenter parks the window hidden at the bottom edge.
 * animateDown slides it up while CloseUpdateListener moves it and makes it visible each frame, and
 * CloseAnimatorListener re-enables it at the end. fadeOut takes alpha to 0, then CloseHideTask
 * hides and dismisses the window. getIntersection returns NO_INTERSECT while the target is
 * disabled or fully transparent, so hits count only after the rise ends and until a fade reaches
 * alpha 0.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowBase;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

public class CloseWindow extends FloatingWindowBase {
    /**
     * The target itself; the window is sized to it.
     */
    View closeView;

    /**
     * The view is inflated and the window sized to it here, so every later show, move or hit test
     * has a closeView to work on.
     */
    public CloseWindow(Context context) {
        super(context);
        View view = createCloseView();
        addCloseView(view);
    }

    private View createCloseView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's layout_ size attributes; the window size
        // is set from the dimension resource in addCloseView instead.
        View view = inflater.inflate(R.layout.durec_float_window_close_view, null);
        return view;
    }

    // 判断位置是否离关闭按钮足够接近
    public IntersectResult getIntersection(WindowManager.LayoutParams params) {
        // A disabled or transparent target never counts as hit. This holds while it is rising and
        // once a fade has finished.
        if (closeView.getAlpha() == 0 || !closeView.isEnabled()) {
            return IntersectResult.NO_INTERSECT;
        }
        int width = closeView.getWidth();
        int height = closeView.getHeight();
        // Box of the dragged window, built from its layout position and size.
        Rect big = new Rect(params.x, params.y, params.x + params.width, params.y + params.height);
        int inset = context.getResources().getDimensionPixelSize(R.dimen.durec_float_window_close_space);
        int[] locationOnScreen = new int[2];
        closeView.getLocationOnScreen(locationOnScreen);

        Rect outRect = new Rect(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + width, locationOnScreen[1] + height);
        // The inner rect is the close view shrunk by inset on every side. For a 120x120 view at
        // (300,1500) with inset = 20, outer is (300,1500)-(420,1620) and inner is
        // (320,1520)-(400,1600).
        Rect inRect = new Rect(locationOnScreen[0] + inset, locationOnScreen[1] + inset, locationOnScreen[0] + width - inset, locationOnScreen[1] + height - inset);

        // outRect is checked first because inRect lies inside it. A hit on the inner box always
        // implies a hit on the outer one. Rect.intersect returns false when the boxes only share
        // an edge.
        if (outRect.intersect(big)) {
            if (inRect.intersect(big)) {
                return IntersectResult.INTERSECT_ENOUGH;
            } else {
                return IntersectResult.INTERSECT;
            }
        } else {
            return IntersectResult.NO_INTERSECT;
        }
    }

    // 设置在屏幕的底部中间
    public void showAtBottomCenter() {
        // Hidden before the move. x is half the screen width and y is the bottom edge, which
        // places the window just off the bottom.
        setVisibilityAll(View.INVISIBLE);
        Context context = this.context;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        moveTo(screenWidth / 2, screenHeight);
    }

    // 慢慢向上移动显示，可交互
    public void animateDown() {
        Context context = this.context;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        Resources resources = context.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.durec_float_window_close_view_size);

        // Example on a 1080x1920 portrait screen with size 120 and ratio 0.8: left = 540 - 60 =
        // 480 and top = 1536 - 60 = 1476.
        int left = screenWidth / 2 - dimensionPixelSize / 2;
        int top = (int) (screenHeight * getBottomRatio() - dimensionPixelSize / 2);

        // Runs for 400 ms from (left, screenHeight) to (left, top); with the example numbers,
        // (480,1920) to (480,1476). PointEvaluator interpolates between them.
        ValueAnimator bottomValueAnimator = ValueAnimator.ofObject(new PointEvaluator(this), new Point(left, screenHeight), new Point(left, top)).setDuration(400);
        bottomValueAnimator.addUpdateListener(new CloseUpdateListener(this, screenHeight, dimensionPixelSize));
        bottomValueAnimator.addListener(new CloseAnimatorListener(this));
        bottomValueAnimator.start();
        // Alpha goes back to 1 to undo an earlier fadeOut. The view stays disabled until
        // CloseAnimatorListener fires, so the rising target cannot be hit.
        closeView.setAlpha(1);
        closeView.setEnabled(false);
    }

    private float getBottomRatio() {
        // 拿到一个窗口管理器
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int rotation = windowManager.getDefaultDisplay().getRotation();//旋转角度
        // Rotation values 1 and 3 are the quarter turns (Surface.ROTATION_90 and ROTATION_270,
        // landscape). There the target is centred at 60% of the screen height instead of 80%.
        return (rotation == 1 || rotation == 3) ? 0.6f : 0.8f;
    }

    //慢慢隐藏
    public void fadeOut() {
        // Fades the close view over 400 ms. The window itself stays up until the end action
        // dismisses it.
        closeView.animate().alpha(0).setDuration(400)
                .withEndAction(new CloseHideTask(this)).start();
    }

    /**
     * Applies the visibility to the close view first and then to the base window. The base step
     * also shows the window when making it visible.
     */
    final void setVisibilityAll(int visibility) {
        setCloseVisibility(visibility);
        setBaseVisibility(visibility);
    }

    private void addCloseView(View view) {
        setContentView(view);
        closeView = view;
        // Window width and height both come from the same dimension, which keeps the window
        // square.
        int size = context.getResources().getDimensionPixelSize(R.dimen.durec_float_window_close_view_size);
        setWidth(size);
        setHeight(size);
    }

    public void moveTo(int x, int y) {
        setPosition(x, y);
    }

    void setCloseVisibility(int visibility) {
        closeView.setVisibility(visibility);
    }

    /**
     * The window is added the first time the target is made visible.
     */
    void setBaseVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            show();
        }
        view.setVisibility(visibility);
    }

    /**
     * End of a fade out: the window goes until the next drag raises it again.
     */
    void finishHide() {
        dismiss();
    }
}
