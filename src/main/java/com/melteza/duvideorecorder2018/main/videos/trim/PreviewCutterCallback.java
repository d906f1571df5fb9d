/*
 * Each method acts on fields of the PreviewActivity that created it in save(): cuttingProgress,
 * shareCuttingContainer, videoPath and outputPath. Those fields must therefore be set before the
 * cut starts.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.app.Activity;
import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.media.CutCallback;
import com.melteza.duvideorecorder2018.media.info.DuVideoFileInfo;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

/**
 * Relays the preview's save to its screen: progress on the overlay; a saved file is announced and
 * ends the preview with RESULT_OK; cancel or failure hides the overlay again.
 */
class PreviewCutterCallback implements CutCallback {
    final PreviewActivity activity;

    PreviewCutterCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int percent) {
        activity.cuttingProgress.setProgress(percent);
    }

    @Override
    public void onFinished(String outputPath) {
        // Uses the activity's outputPath from save(), not the argument. DuVideoFileInfo.copy gets
        // the source path first and the new file second.
        DuVideoFileInfo.copy(activity.videoPath, activity.outputPath);
        activity.broadcastSaved();
        ToastUtils.show(activity.getApplicationContext(), R.string.durec_cut_toast_success);
        // The result is set before finish() so that the trim screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onCancelled() {
        hideOverlay();
    }

    @Override
    public void onFailed() {
        hideOverlay();
        ToastUtils.show(activity.getApplicationContext(), R.string.durec_cut_toast_failure);
    }

    private void hideOverlay() {
        // Resetting to 0 makes the next save's bar start empty instead of at the last percent.
        activity.cuttingProgress.setProgress(0);
        activity.shareCuttingContainer.setVisibility(View.GONE);
    }
}
