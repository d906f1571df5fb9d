package com.melteza.duvideorecorder2018.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;

import com.melteza.duvideorecorder2018.util.ScreenUtils;

/**
 * The recording settings, kept in SharedPreferences. A stored 0 means auto: with resolved = true
 * the getters give the value a recording uses (auto: the screen scaled to 720p, 4 Mbps, 30 FPS).
 * Other names callers use: getSize/getVideoSize = getResolution, getFrameRate = getFramerate,
 * isAudioEnabled = isRecordAudio, getPendingAlert = getCountdown.
 */
public class RecordSettings {

    /** {width, height} options, largest first. */
    public static final int[][] RESOLUTIONS = {
            {2560, 1440}, {1920, 1080}, {1280, 720}, {854, 480}, {640, 360}};
    /** Bit rates in bps; 0 is auto. */
    public static final int[] BITRATES = {0, 12000000, 8000000, 4000000, 2500000, 1000000};
    /** Frame rates; 0 is auto. */
    public static final int[] FRAMERATES = {0, 60, 30, 25, 24, 15};

    public static final int[][] resolutions = RESOLUTIONS;
    public static final int[] qualities = BITRATES;
    public static final int[] fpsValues = FRAMERATES;

    private static final int AUTO_SHORT_SIDE = 720;
    private static final int AUTO_BITRATE = 4000000;
    private static final int AUTO_FRAMERATE = 30;
    /** Orientations setOrientation takes: 2 landscape, 3 portrait. */
    private static final int LANDSCAPE = 2;
    private static final int PORTRAIT = 3;

    private static RecordSettings instance;

    private final Context context;
    private final SharedPreferences prefs;

    private RecordSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("record_settings", Context.MODE_PRIVATE);
    }

    public static synchronized RecordSettings getInstance(Context context) {
        // One per application: a new Application (a new process) gets a new one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RecordSettings(context.getApplicationContext());
        }
        return instance;
    }

    public static RecordSettings from(Context context) {
        return getInstance(context);
    }

    /**
     * The stored {width, height} ({0, 0} for auto); resolved, the size to record at, turned to
     * the record orientation.
     */
    public int[] getResolution(boolean resolved) {
        int w = prefs.getInt("width", 0);
        int h = prefs.getInt("height", 0);
        if (!resolved) {
            return new int[]{w, h};
        }
        if (w == 0 || h == 0) {
            w = ScreenUtils.getScreenWidth(context);
            h = ScreenUtils.getScreenHeight(context);
            float scale = Math.min(1f, AUTO_SHORT_SIDE / (float) Math.min(w, h));
            w = ((int) (w * scale)) & ~1;
            h = ((int) (h * scale)) & ~1;
        }
        int orientation = getOrientation();
        if ((orientation == PORTRAIT && w > h) || (orientation == LANDSCAPE && w < h)) {
            return new int[]{h, w};
        }
        return new int[]{w, h};
    }

    public int[] getSize(boolean resolved) {
        return getResolution(resolved);
    }

    public int[] getVideoSize(boolean resolved) {
        return getResolution(resolved);
    }

    public void setVideoParameter(int[] resolution) {
        prefs.edit().putInt("width", resolution[0]).putInt("height", resolution[1]).apply();
    }

    public void setVideoParameter(int bitrate) {
        prefs.edit().putInt("bitrate", bitrate).apply();
    }

    public boolean isBitrateAuto() {
        return prefs.getInt("bitrate", 0) == 0;
    }

    public int getBitrate(boolean resolved) {
        int bitrate = prefs.getInt("bitrate", 0);
        return bitrate == 0 && resolved ? AUTO_BITRATE : bitrate;
    }

    public boolean isFramerateAuto() {
        return prefs.getInt("framerate", 0) == 0;
    }

    public int getFramerate(boolean resolved) {
        int fps = prefs.getInt("framerate", 0);
        return fps == 0 && resolved ? AUTO_FRAMERATE : fps;
    }

    public int getFrameRate(boolean resolved) {
        return getFramerate(resolved);
    }

    public void setFrameRate(int fps) {
        prefs.edit().putInt("framerate", fps).apply();
    }

    public boolean isRecordAudio() {
        return prefs.getBoolean("record_audio", true);
    }

    public boolean isAudioEnabled() {
        return isRecordAudio();
    }

    public void setRecordAudio(boolean record) {
        prefs.edit().putBoolean("record_audio", record).apply();
    }

    public int getAudioSource() {
        return MediaRecorder.AudioSource.MIC;
    }

    /** Whether touches are shown on screen while recording. */
    public boolean isShowTouches() {
        return prefs.getBoolean("show_touches", false);
    }

    public void setShowTouches(boolean show) {
        prefs.edit().putBoolean("show_touches", show).apply();
    }

    /** Seconds counted down before a recording starts; 0 for none. */
    public int getCountdown() {
        return prefs.getInt("countdown", 0);
    }

    public int getPendingAlert() {
        return getCountdown();
    }

    public void setCountdown(int seconds) {
        prefs.edit().putInt("countdown", seconds).apply();
    }

    public boolean isCameraEnabled() {
        return prefs.getBoolean("camera_enabled", false);
    }

    public void setCameraEnabled(boolean enabled) {
        prefs.edit().putBoolean("camera_enabled", enabled).apply();
    }

    public int getOrientation() {
        return prefs.getInt("orientation", 0);
    }

    public void setOrientation(int orientation) {
        prefs.edit().putInt("orientation", orientation).apply();
    }
}
