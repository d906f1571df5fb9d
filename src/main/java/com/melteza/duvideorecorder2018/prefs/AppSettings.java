package com.melteza.duvideorecorder2018.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melteza.duvideorecorder2018.DuRecorderApplication;

/**
 * The app's own settings and one-time flags, kept in SharedPreferences.
 * The save location is 0 for internal storage, 1 for the SD card.
 */
public class AppSettings {

    private static final String PREFS = "app_settings";

    private static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getAppLanguage(String def) {
        return prefs().getString("app_language", def);
    }

    public static void setAppLanguage(String name) {
        prefs().edit().putString("app_language", name).apply();
    }

    public static int getSaveLocation() {
        return prefs().getInt("save_location", 0);
    }

    public static void setSaveLocation(int location) {
        prefs().edit().putInt("save_location", location).apply();
    }

    /** Whether the user accepted the SD card attention dialog. */
    public static boolean isSdcardAttentionAccepted() {
        return get("sdcard_attention_accepted", false);
    }

    public static void setSdcardAttentionAccepted(boolean accepted) {
        put("sdcard_attention_accepted", accepted);
    }

    public static boolean isShowFloatWindow() {
        return get("show_float_window", true);
    }

    public static void setShowFloatWindow(boolean show) {
        put("show_float_window", show);
    }

    /** Shake to stop the recording. */
    public static boolean isShakeToStop() {
        return get("shake_to_stop", false);
    }

    public static void setShakeToStop(boolean shake) {
        put("shake_to_stop", shake);
    }

    /** True until the first-run guide is dismissed. */
    public static boolean isShowCameraGuide() {
        return get("show_camera_guide", true);
    }

    public static void dismissCameraGuide() {
        put("show_camera_guide", false);
    }

    public static boolean isShowSettingsDialogGuide() {
        return get("show_settings_dialog_guide", true);
    }

    public static void setShowSettingsDialogGuide(boolean show) {
        put("show_settings_dialog_guide", show);
    }

    public static boolean isKeepCameraShown() {
        return get("keep_camera_shown", false);
    }

    public static void markKeepCameraShown() {
        put("keep_camera_shown", true);
    }

    /** The floating camera's side in px; 120 dp until the user resizes it. */
    public static int getCameraWindowSize() {
        Context context = DuRecorderApplication.getAppContext();
        int def = (int) (120 * context.getResources().getDisplayMetrics().density);
        return prefs().getInt("camera_window_size", def);
    }

    public static void setCameraWindowSize(int size) {
        prefs().edit().putInt("camera_window_size", size).apply();
    }

    /** True the first time only (the trim screen's cut-button tip). */
    public static boolean consumeCutTip() {
        boolean pending = get("cut_tip_pending", true);
        put("cut_tip_pending", false);
        return pending;
    }

    /** Counts up and returns the new count (the precise-seek tip shows while it is 3 or less). */
    public static int incrementPreciseSeekTipCount() {
        int count = prefs().getInt("precise_seek_tip_count", 0) + 1;
        prefs().edit().putInt("precise_seek_tip_count", count).apply();
        return count;
    }

    /** Stores that a recording has been started. */
    public static void setHasRecorded(boolean recorded) {
        put("has_recorded", recorded);
    }
}
