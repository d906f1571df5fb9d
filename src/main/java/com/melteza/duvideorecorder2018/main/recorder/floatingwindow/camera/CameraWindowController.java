/*
 * Sets up and drives the floating window that shows the live camera preview. The constructor
 * builds a rounded FloatingCameraView inside a FloatingWindowContainer, places the window at the
 * edge margin and makes it a square of the saved size. start shows the window and opens the
 * camera; stop hides it, closes the camera and saves the current width for the next construction.
 * The preview view reports resizes back through a SizeChangeAdapter, and recenterForOrientation
 * moves the window after a rotation.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.AbstractFloatingWindow;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowContainer;
import com.melteza.duvideorecorder2018.util.ScreenUtils;
import com.melteza.duvideorecorder2018.prefs.AppSettings;

/**
 * Floating window that hosts the camera preview
 **/
public class CameraWindowController extends AbstractFloatingWindow {
    private FloatingCameraView cameraView;

    public CameraWindowController(Context context) {
        super(context);

        setView(createContentView());

        Resources res = this.context.getResources();
        int margin = res.getDimensionPixelSize(R.dimen.durec_float_camera_window_edge_space);
        // The one saved size is used for both width and height, so the window starts square.
        int preferredSize = AppSettings.getCameraWindowSize();
        setEdgeMargin(margin);
        setX(margin);
        setY(margin);
        setWidth(preferredSize);
        setHeight(preferredSize);

        // let the window be placed beyond the screen edges
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    /**
     * Builds the card and stores it in cameraView, which start, stop and recenterForOrientation
     * rely on. The constructor calls this before any of them can run.
     */
    private View createContentView() {

        Resources res = context.getResources();
        int radius = res.getDimensionPixelSize(R.dimen.durec_float_camera_window_radius);

        cameraView = new FloatingCameraView(context);
        cameraView.setRadius(radius);
        cameraView.setCardElevation(0);
        cameraView.setCardBackgroundColor(Color.TRANSPARENT);
        cameraView.setOnSizeChangeListener(new SizeChangeAdapter(this));

        FloatingWindowContainer container = new FloatingWindowContainer(this, context);
        container.addView(cameraView);
        return container;
    }

    @Override
    public void start() {
        super.start();

        // The check keeps a repeat call, such as the one from recenterForOrientation, from
        // reopening a camera that is already capturing.
        if (!cameraView.isCapturing()) {
            cameraView.startCapture();
        }
    }

    @Override
    public void stop() {
        super.stop();
        cameraView.stopCapture();

        // Only the width is saved; the constructor reads it back as both sides.
        AppSettings.setCameraWindowSize(getWidth());
    }

    public void recenterForOrientation(final int degrees) {
        cameraView.setCurrentScreenOrientation(degrees);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int centerX = getCenterX();
        int centerY = getCenterY();
        // The center's fraction is taken against the other axis and then applied to the current
        // axis, so the window keeps its relative place when width and height trade roles. Example:
        // on a 1920 by 1080 screen with the center at x 540, keyX is 0.5 and the new center x is
        // 960.
        float keyX = (float)centerX / screenHeight;
        float keyY = (float)centerY / screenWidth;
        centerX = (int) (screenWidth * keyX);
        centerY = (int) (screenHeight * keyY);

        // Converts the new center back to a top-left corner using the unchanged window size.
        int newX = centerX - getWidth() / 2;
        int newY = centerY - getHeight() / 2;
        setX(newX);
        setY(newY);

        // Calls start to show the window at its new place. The capture check inside start keeps
        // the camera from being opened twice.
        start();
    }
}
