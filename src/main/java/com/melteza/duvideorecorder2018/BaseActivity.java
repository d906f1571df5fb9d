/*
 * Supplies the shared lifecycle behaviour of each activity that extends it. onCreate checks the
 * subclass alias, reports launch and liveness, tracks the create event, registers a local quit
 * receiver and adds the activity to ActivityStack, and onDestroy undoes the stack entry and the
 * registration. onStart stamps a start time that onStop turns into a page-duration event, while
 * onResume, onPause and dispatchTouchEvent forward to a statistics hook. A local broadcast of the
 * quit action reaches QuitAppReceiver, which sets quitRequested and finishes the activity.
 */
package com.melteza.duvideorecorder2018;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.ActivityStack;

/**
 * 将基础功能（如统计）抽到基础类
 */
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * -1 means no visit is being timed; onStop reports only after onStart set a real timestamp,
     * then resets it so a second onStop reports nothing.
     */
    private long startTime = -1;
    /**
     * Package-private so QuitAppReceiver can set it just before finishing this activity;
     * isQuitRequested then returns true.
     */
    boolean quitRequested = false;
    private BroadcastReceiver quitReceiver = new QuitAppReceiver(this);

    /**
     * 子类不可覆写此重载
     */
    @Override
    final public void onCreate(Bundle savedInstanceState,
                               PersistableBundle persistentState) {
        // Final, so subclasses cannot hook the persistable-state variant; their setup belongs in
        // the one-argument onCreate.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any reporting, so a subclass returning null or an empty alias fails at
        // once with IllegalStateException instead of sending unnamed page events.
        validateActivityAlias();
        ServiceReporter.getInstance(getApplicationContext()).reportLaunch();
        ServiceReporter.getInstance(getApplicationContext()).reportPastaAlive();
        EventTracker.getInstance().trackActivityCreate();
        registerQuitReceiver();
        ActivityStack.add(this);
    }

    private void validateActivityAlias() {
        if (TextUtils.isEmpty(getActivityAlias())) {
            throw new IllegalStateException("Must not be return null or empty string for getActivityAlias()");
        }
    }


    @Override
    protected void onPause() {
        com.a.a.a_2.b(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        com.a.a.a_2.a(this);
        super.onResume();
        EventTracker.getInstance().trackPageEnter(getActivityAlias());
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // track current page's duration
        if (startTime != -1) {
            // Duration is wall-clock milliseconds: onStart at 10000 and onStop at 13500 reports
            // 3500.
            EventTracker.getInstance()
                .trackDuration(getActivityAlias(), "停留时长", "label", System.currentTimeMillis() - startTime);
            startTime = -1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        com.a.a.a_2.a(event, this);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public PackageManager getPackageManager() {
        // Callers get the application context's PackageManager rather than one tied to this
        // activity.
        return getApplicationContext().getPackageManager();
    }

    @Override
    protected void onDestroy() {
        // Subclasses that manage their own ActivityStack entry can override shouldRemoveFromStack
        // to return false.
        if(shouldRemoveFromStack()) {
            ActivityStack.remove(this);
        }
        // Matches the registration in onCreate; the receiver holds a reference to this activity.
        unregisterQuitReceiver();
        super.onDestroy();
    }

    protected boolean shouldRemoveFromStack() {
        return true;
    }

    public abstract String getActivityAlias();

    public boolean isQuitRequested() {
        return quitRequested;
    }

    private void registerQuitReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.melteza.duvideorecorder2018.action.QUIT_APP");
        LocalBroadcastManager.getInstance(this).registerReceiver(quitReceiver, intentFilter);
    }

    private void unregisterQuitReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quitReceiver);
    }
}
