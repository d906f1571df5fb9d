/*
 * Launch screen that shows no content of its own. It sets full-screen window flags, runs
 * BaseActivity's setup, then opens SplashActivity2 when the camera-guide setting is on or routes
 * onward otherwise, and finishes itself in both cases. Routing opens HomeActivity when the
 * floating window's centre view is showing; otherwise it shows the floating window and the
 * recording notification.
 */
package com.melteza.duvideorecorder2018;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pelrabex.android.SplashActivity2;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.recorder.notification.RecordNotification;

/**
 * 闪屏页
 */

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate, so they are already in place during
        // BaseActivity's setup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);

        if (AppSettings.isShowCameraGuide()){
            startActivity(new Intent(this, SplashActivity2.class));
        }else {
            routeToNextScreen();
        }

        // Runs right after starting the next screen, so the splash never stays on the back stack.
        finish();
    }

    private void routeToNextScreen() {
        if (FloatingWindowManager.getInstance(this).isCenterShowing()) {
            HomeActivity.launch(this, 0);
        } else {
            FloatingWindowManager.getInstance(this).show(true, "launcher");
            RecordNotification.getInstance(this).showNotification();
        }
    }

    @Override
    public String getActivityAlias() {
        return "闪屏页";
    }
}
