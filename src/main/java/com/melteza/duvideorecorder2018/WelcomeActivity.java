/*
 * Full-screen user guide laid over a phone mock-up. onCreate inflates the layout, sizes the
 * mock-up from the screen height and scales the hint views by the same factor, then wires a
 * gesture detector and the Got-it button. The button and the back key both call finishGuide, which
 * shows the floating recorder window and notification and finishes with a slide-out animation; a
 * guide-end event with "click" or "back" follows. Touches reach the gesture detector only while
 * the camera-guide setting is on.
 */
package com.melteza.duvideorecorder2018;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appalytic.android.Appalytic;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.util.ScreenUtils;
import com.melteza.duvideorecorder2018.main.recorder.notification.RecordNotification;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.Logger;

/**
 * 引导页
 */

public class WelcomeActivity extends BaseActivity {

    /**
     * Assigned in onCreate from gestureListener, which is built with this activity when the fields
     * are initialised.
     */
    GestureDetector gestureDetector;
    GestureDetector.OnGestureListener gestureListener = new GuideGestureListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_user_guidance_layout);
        Appalytic.getInstance().syncSubcribedMessageTopics(false);

        setupLayout();

        gestureDetector = new GestureDetector(this, gestureListener);

        findViewById(R.id.gotItBtn).setOnClickListener(new GotItClickListener(this));
    }

    private void setupLayout() {
        int screenHeight = ScreenUtils.getScreenHeight(this);
        View mobile = findViewById(R.id.mobile);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mobile.getLayoutParams();
        // Sizes the mock-up as fractions of the screen height: at 1000 px, height is 832, width
        // (int)(832*0.51314145) = 426, and top margin 115.
        params.height = (int)(0.83229166f * screenHeight);
        params.width = (int)(params.height * 0.51314145f);
        params.topMargin = (int)(screenHeight * 0.11510417f);
        mobile.setLayoutParams(params);

        // 780*2+38 is a reference height of 1598, so the scale is the fitted height over it:
        // 832/1598 ≈ 0.52 in the example above, and margins defined against the reference shrink
        // by that factor.
        float mobileScale = params.height / (float) (780 * 2 + 38);
        Logger.debug("WelcomeActivity", "mobileScale = " + mobileScale);
        scaleMargins(findViewById(R.id.record_hint), mobileScale);
        scaleMargins(findViewById(R.id.video_hint), mobileScale);
        scaleMargins(findViewById(R.id.camera_hint), mobileScale);
        scaleMargins(findViewById(R.id.screen_hint), mobileScale);
        scaleTopMargin(findViewById(R.id.close_hint), mobileScale);
        scaleTopMargin(findViewById(R.id.gotItBtn), mobileScale);
        scaleView(findViewById(R.id.drag_arrow), mobileScale);
    }

    private void scaleView(View view, float scale) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Compound *= on int fields truncates the result, so a 101 px width at scale 0.5 becomes
        // 50.
        params.width *= scale;
        params.height*= scale;
        params.topMargin *= scale;
        params.leftMargin *= scale;
        view.setLayoutParams(params);
    }

    private void scaleMargins(View view, float scale) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin *= scale;
        params.leftMargin *= scale;
        view.setLayoutParams(params);
    }

    private void scaleTopMargin(View view, float scale) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Only the top margin is scaled, so these views keep their horizontal position and size.
        params.topMargin *= scale;
        view.setLayoutParams(params);
    }

    final void finishGuide() {
        // Shows the recorder window before finishing; overridePendingTransition must come right
        // after finish for the slide-out exit animation to apply.
        enableRecorderWindow();
        finish();
        overridePendingTransition(0, R.anim.durec_slide_out_left);
    }

    void trackGuideEnd(String content) {
        EventTracker.getInstance().trackEvent("record_details", "guide_end", content);
    }

    private void enableRecorderWindow() {
        FloatingWindowManager.getInstance(this).show(true, "launcher");
        RecordNotification.getInstance(this).showNotification();
    }

    @Override
    public String getActivityAlias() {
        return "引导页";
    }

    @Override
    public void onBackPressed() {
        // Ends the guide in place of the default back handling; super.onBackPressed is not called.
        finishGuide();
        trackGuideEnd("back");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the setting off, every touch is consumed without action by returning true; with it
        // on, the result is the detector's.
        if (AppSettings.isShowCameraGuide()) {
            return gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
