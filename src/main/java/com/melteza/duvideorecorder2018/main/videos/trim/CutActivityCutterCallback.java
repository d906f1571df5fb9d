/*
 * Turns a cut's life cycle into updates on the activity. onStart stamps pendingTime, and each end
 * callback subtracts it from the current time to report the elapsed time with a result label.
 * Success zeroes and hides the progress, hands the source and output paths on, broadcasts the new
 * video, finishes the activity and shows a toast. Cancel and failure instead resume the activity's
 * media and hide the progress, and failure also shows a toast.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.View;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.rate.RateHelper;
import com.melteza.duvideorecorder2018.media.CutCallback;
import com.melteza.duvideorecorder2018.media.info.DuVideoFileInfo;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class CutActivityCutterCallback implements CutCallback {
    final CutActivity activity;

    CutActivityCutterCallback(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Must run before any end callback, since each one subtracts it; e.g. started at 1000 and
        // finished at 4500 reports 3500 with its label.
        this.activity.pendingTime = System.currentTimeMillis();
    }

    @Override
    public void onFinished(String path) {
        this.activity.saving = true;
        this.activity.cuttingProgress.setProgress(0);
        this.activity.shareCuttingContainer.setVisibility(View.GONE);
        DuVideoFileInfo.copy(this.activity.videoPath, this.activity.outputPath);
        this.activity.broadcastVideoCreated(this.activity.getApplicationContext(), this.activity.outputPath);
        CutActivity.callBroadcastChangeHomeTab(this.activity, this.activity.getApplicationContext());
        this.activity.trackSaveSuccess();
        CutActivity.callTrackSaveTime(this.activity, System.currentTimeMillis() - this.activity.pendingTime, "success");
        // Only application contexts are used after finish, for the toast and the success record.
        this.activity.finish();
        ToastUtils.show(this.activity.getApplicationContext(), R.string.durec_cut_toast_success);
        RateHelper.recordSuccess(DuRecorderApplication.getAppContext());
    }

    @Override
    public void onCancelled() {
        this.activity.resumeMedia();
        this.activity.trackSaveCancel();
        CutActivity.callTrackSaveTime(this.activity, System.currentTimeMillis() - this.activity.pendingTime, "cancel");
        // Progress is zeroed on every end path, so the next cut's bar starts empty.
        this.activity.cuttingProgress.setProgress(0);
        this.activity.shareCuttingContainer.setVisibility(View.GONE);
    }

    @Override
    public void onFailed() {
        this.activity.resumeMedia();
        this.activity.trackSaveFail();
        CutActivity.callTrackSaveTime(this.activity, System.currentTimeMillis() - this.activity.pendingTime, "fail");
        this.activity.cuttingProgress.setProgress(0);
        this.activity.shareCuttingContainer.setVisibility(View.GONE);
        ToastUtils.show(this.activity.getApplicationContext(), R.string.durec_cut_toast_failure);
    }

    @Override
    public void onProgress(int percent) {
        this.activity.cuttingProgress.setProgress(percent);
    }
}
