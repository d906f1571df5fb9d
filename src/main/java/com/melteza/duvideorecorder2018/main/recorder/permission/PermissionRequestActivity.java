/*
 * Lives for one consent round: it launches the system consent screen for a result, then the prompt
 * activity on top, and each instance passes its answer to PermissionHelper.onProjectionResult at
 * most once, guarded by answered.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.melteza.duvideorecorder2018.util.Logger;

/**
 * Transparent activity that asks the system for screen-capture consent, shows
 * DuRecordPermissionPromptActivity over the system's dialog, and hands the answer to
 * PermissionHelper.
 */
public class PermissionRequestActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    private MediaProjectionManager projectionManager;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A recreated instance skips the launch because the first instance already started the
        // consent screen; its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }

        try {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
            // Started second so the prompt sits over the system consent dialog.
            startActivity(new Intent(this, DuRecordPermissionPromptActivity.class));
        } catch (ActivityNotFoundException e) {
            Logger.warn("PermissionRequest", "no screen capture consent", e);
            answer(-1, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE) {
            answer(resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without an answer counts as a refusal, so no request waits for ever.
        if (!answered && isFinishing()) {
            // isFinishing excludes destruction for a configuration change, where a recreated
            // instance still awaits the answer.
            answered = true;
            PermissionHelper.getInstance(this).onProjectionResult(null);
        }
        super.onDestroy();
    }

    private void answer(int resultCode, Intent data) {
        // Set before finish so onDestroy does not report a second, refusing answer.
        answered = true;
        PermissionHelper.getInstance(this).onProjectionResult(
                resultCode == RESULT_OK ? projectionManager.getMediaProjection(resultCode, data) : null);
        finish();
    }
}
