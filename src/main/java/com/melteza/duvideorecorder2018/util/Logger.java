/*
 * A static logging front over android.util.Log, where d, log and logError forward to debug and
 * error. LogHelper extends it to offer the same calls under another name.
 */
package com.melteza.duvideorecorder2018.util;

import android.util.Log;

/**
 * Logging wrapper over android.util.Log. d and log are debug, logError is error.
 */
public class Logger {

    /**
     * The constructor is protected rather than private so that LogHelper can subclass Logger;
     * nothing needs instances.
     */
    protected Logger() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log; every
        // method here does the same.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
