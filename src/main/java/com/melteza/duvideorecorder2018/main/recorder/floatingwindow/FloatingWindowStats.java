/*
 * Gathers the floating window's analytics calls and sends them to two reporters. ServiceReporter
 * receives keyed counters and JSON payloads. The EventTracker singleton receives named events
 * under category keys. Some methods flush one or both reporters right away, others only queue the
 * event. The only state is lastShownTime, which reportRecordShow sets and reportLifetime reads to
 * work out how long the window was shown.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.Context;

import com.melteza.duvideorecorder2018.media.RecordSettings;
import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FloatingWindowStats {
    /**
     * Zero until reportRecordShow runs, so a reportLifetime call before that measures from zero
     * and reports the current epoch milliseconds.
     */
    private long lastShownTime;
    private final Context context;

    public FloatingWindowStats(Context baseContext) {
        this.context = baseContext;
    }

    void reportMainClicked() {
        ServiceReporter.from(context).report("drec_v1", "fw_mainc", 1);
        ServiceReporter.from(context).flush();
    }

    void reportOpen() {
        EventTracker.getInstance().track("record_details", "open", "", true);
        ServiceReporter.from(context).flush();
    }

    void reportRecordStart() {
        EventTracker.getInstance().track("record_details", "record_start", "window");
        EventTracker.getInstance().flush();
    }

    void reportPscClicked() {
        ServiceReporter.from(context).report("drec_v1", "fw_psc", 1);
    }

    void reportRecordPause() {
        EventTracker.getInstance().track("record_details", "record_pause", "window");
    }

    void reportRucClicked() {
        ServiceReporter.from(context).report("drec_v1", "fw_ruc", 1);
    }

    void reportRecordContinue() {
        EventTracker.getInstance().track("record_details", "record_continue", "window");
    }

    void reportRecordStop() {
        EventTracker.getInstance().track("record_details", "record_stop", "window");
    }

    void reportAppStart(String appName) {
        EventTracker.getInstance().track("record_details", "record_app_start", appName);
    }

    /**
     * Reports the app name being recorded.
     */
    void reportApp(String appName) {
        EventTracker.getInstance().track("record_details", "record_app", appName);
    }

    void reportLocalVideos() {
        EventTracker.getInstance().track("record_details", "local_videos", "");
        ServiceReporter.from(context).flush();
    }

    void reportCacClicked() {
        ServiceReporter.from(context).report("drec_v1", "fw_cac", 1);
        ServiceReporter.from(context).flush();
    }

    /**
     * Chooses the open or close event, then flushes EventTracker in both cases; reportCameraOpen
     * also flushes ServiceReporter itself.
     */
    void setCameraState(boolean opened) {
        if (opened) {
            reportCameraOpen();
        } else {
            reportCameraClose();
        }
        EventTracker.getInstance().flush();
    }

    void reportCameraOpen() {
        EventTracker.getInstance().track("record_details", "camera_open", "window");
        ServiceReporter.from(context).flush();
    }

    void reportCameraClose() {
        EventTracker.getInstance().track("record_details", "camera_close", "window");
    }

    void reportScreenshot() {
        EventTracker.getInstance().track("record_details", "screenshot", "window");
        ServiceReporter.from(context).flush();
    }

    void reportRecordShow() {
        lastShownTime = System.currentTimeMillis();

        EventTracker.getInstance().track("record_details", "record_show", "", true);
        ServiceReporter.from(context).flush();
    }

    void reportExit() {
        EventTracker.getInstance().track("record_details", "exit", "window", true);
    }

    void reportRecordMove() {
        // Passes null as the label and flushes both reporters.
        EventTracker.getInstance().track("record_details", "record_move", null);
        EventTracker.getInstance().flush();
        ServiceReporter.from(context).flush();
    }

    void reportHide() {
        EventTracker.getInstance().track("record_details", "hide", "");
    }

    void reportLifetime() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: shown at 1,000,000 ms and reported at 1,045,000 ms gives an lt of 45000.
        long lifetime = currentTimeMillis - lastShownTime;
        JSONObject param = new JSONObject();
        // A JSONException while building the payload only drops this report; nothing is retried.
        try {
            param.put("ac", "fw_lt");
            param.put("lt", lifetime);
            ServiceReporter.from(context).report("drec_json_v1", param);
        } catch (JSONException e) {
            // deliberately ignored
        }
    }

    void reportRuntime(long runtime) {
        JSONObject param = new JSONObject();
        try {
            param.put("ac", "fw_rt");
            param.put("rt", runtime);
            ServiceReporter.from(context).report("drec_json_v1", param);
        } catch (JSONException e) {
            // ignored
        }
    }

    void reportRecordTime(long time) {
        EventTracker.getInstance().track("record_details", "record_time", "", time);
    }

    void reportRecordQuality() {
        RecordSettings settings = RecordSettings.getInstance(context);
        int[] size = settings.getVideoSize(true);
        int bitrate = settings.getBitrate(false);
        int frameRate = settings.getFrameRate(false);
        // Example: a size array {720, 1280}, bitrate 4000000 and frame rate 30 give the label
        // 720X1280_4000000_30.
        String param = size[0] + "X" + size[1] + "_" + bitrate + "_" + frameRate;
        EventTracker.getInstance().track("record_details", "record_quality", param);
    }

    void reportFileNull(int error) {
        // The error code is sent as text, for example 3 becomes "reason = 3".
        EventTracker.getInstance().track("record_details", "record_file_null", "reason = " + error);
    }

    void reportRecordFinish(int mode, long time, long size) {
        StringBuffer builder = new StringBuffer();
        // Example: mode 1, time 65000 and a size for which bytesToMb returns 12 produce the label
        // 1_65000_12MB.
        builder.append(mode).append("_").append(time).append("_")
                .append(FileUtils.bytesToMb(size)).append("MB");
        EventTracker.getInstance().track("record_details", "record_finish", builder.toString());
    }

    void reportShakeDialogShown() {
        // Uses the single-argument track form with a fixed label instead of a category and action.
        EventTracker.getInstance().track("摇一摇提示对话框");
    }

    void reportShakeOk() {
        EventTracker.getInstance().track("settings_details", "shake_ok", null);
    }
}
