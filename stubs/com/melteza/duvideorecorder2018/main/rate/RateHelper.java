package com.melteza.duvideorecorder2018.main.rate;

import android.content.Context;
import android.content.SharedPreferences;

import com.melteza.duvideorecorder2018.util.Logger;

/**
 * Stand-in for the app-store rating prompt. It keeps the count of finished edits the prompt is
 * based on, and logs when the prompt would be offered instead of opening a store review.
 */
public class RateHelper {

    private static final String TAG = "RateHelper";
    private static final String PREFS = "rate_helper";
    private static final String KEY_SUCCESS = "success_count";

    public static void recordSuccess(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_SUCCESS, prefs.getInt(KEY_SUCCESS, 0) + 1).apply();
    }

    public static void showIfNeeded(Context context) {
        int successes = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SUCCESS, 0);
        Logger.debug(TAG, "rate prompt offered after " + successes + " successes");
    }
}
