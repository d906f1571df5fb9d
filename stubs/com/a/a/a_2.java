/*
 * Stand-in for the analytics SDK (obfuscated name com.a.a.a_2). The SDK itself is not served by
 * any registry. This stand-in keeps the calls the app makes and writes every event it receives
 * to the log under the tag "Analytics", which is where a real SDK would queue it for upload.
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import org.json.JSONObject;

public final class a_2 {

    private static final String TAG = "Analytics";

    private a_2() {
    }

    /** Init with the app key. */
    public static void a(Context context, String appKey) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    /** The push token. */
    public static void a(String token) {
        Log.i(TAG, "token " + token);
    }

    /** Debug log switch. */
    public static void a(boolean enabled) {
    }

    /** Crash report switch. */
    public static void b(boolean enabled) {
    }

    /** Page tracking switch. */
    public static void c(boolean enabled) {
    }

    /** Session tracking switch. */
    public static void d(boolean enabled) {
    }

    /** A user property. */
    public static void a(String key, String value) {
        Log.i(TAG, "property " + key + "=" + value);
    }

    /** The distribution channel. */
    public static void b(String channel) {
        Log.i(TAG, "channel " + channel);
    }

    /** An activity resumed. */
    public static void a(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    /** An activity paused. */
    public static void b(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    /** A touch on an activity. */
    public static void a(MotionEvent event, Activity activity) {
    }

    /** One event: category, action, label and value. */
    public static void a(String category, String action, String label, long value) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    /** One JSON report under a key. */
    public static void a(String key, JSONObject value) {
        Log.i(TAG, "report " + key + " " + value);
    }
}
