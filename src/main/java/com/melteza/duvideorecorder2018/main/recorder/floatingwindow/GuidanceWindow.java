/*
 * Shows a full-screen overlay built from the guidance layout and places its arrow image using
 * margins computed from the given screen point. A tap anywhere on the view dismisses it. A 5 s
 * auto-dismiss task is also posted on the window's handler. Both paths end in dismiss, which also
 * records in AppSettings that the camera guide was dismissed.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

/**
 * A guidance window with an arrow pointing at an anchor on the screen.
 */
class GuidanceWindow extends FloatingWindowBase {
    /**
     * new Handler() binds to the constructing thread's looper, so the auto-dismiss task runs on
     * that thread.
     */
    Handler handler = new Handler();
    Runnable dismissTask;

    public GuidanceWindow(Context context, Point anchorLocation) {
        super(context);

        setContentView(inflateGuidance());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        layoutArrow(anchorLocation);
        view.setOnClickListener(new GuidanceClickListener(this));

        scheduleAutoDismiss();
    }

    private void scheduleAutoDismiss() {
        dismissTask = new GuidanceAutoDismissRunnable(this);
        handler.postDelayed(dismissTask, 5000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AppSettings.dismissCameraGuide();
    }

    private void layoutArrow(Point anchorLocation) {
        Logger.info("FloatingWindow", "anchor = " + anchorLocation);
        ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        // The arrow's drawable must be a BitmapDrawable; otherwise the cast throws
        // ClassCastException.
        BitmapDrawable bitmap = (BitmapDrawable) arrow.getDrawable();
        // Subtracting half the bitmap width shifts the margin by half the arrow: a 1080 px screen,
        // anchor x 900 and a 60 px wide bitmap give 1080 - 900 - 30 = 150.
        layoutParams.rightMargin = ScreenUtils.getScreenWidth(context) - anchorLocation.x -
                bitmap.getBitmap().getWidth() / 2;
        // Distance from the anchor to the screen bottom, for example 1920 - 1500 = 420.
        layoutParams.bottomMargin = ScreenUtils.getScreenHeight(context) - anchorLocation.y;
        arrow.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    private View inflateGuidance() {
        return LayoutInflater.from(context)
                .inflate(R.layout.durec_floating_window_guidance_layout, null);
    }
}
