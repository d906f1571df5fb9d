/*
 * Shortcut entry point that sets no layout: it records the shortcut launch, prepares and starts
 * ServiceReporter, then finishes at once.
 */
package com.melteza.duvideorecorder2018.main.scene.shortcut;

import android.app.Activity;
import android.os.Bundle;

import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.report.event.EventTracker;

public class ScreenRecordProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.getInstance().reportShortcutLaunch();
        ServiceReporter.getInstance(this).prepare();
        ServiceReporter.getInstance(this).start();
        // Finishing in onCreate ends the activity before anything is shown, since no content view
        // is set.
        finish();
    }
}
