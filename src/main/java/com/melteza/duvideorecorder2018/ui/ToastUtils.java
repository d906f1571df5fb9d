/*
 * Every overload funnels into show(Context, CharSequence, int), which switches to the application
 * context and builds the toast inside a Runnable. Overloads without a context use
 * DuRecorderApplication.getAppContext(). Resource ids are resolved with getText before the call.
 */
package com.melteza.duvideorecorder2018.ui;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

/**
 * Toasts from any thread, with the app context when none is given. show is the real call;
 * showToast, showAppToast, showError, showErrorToast, showGlobalToast and showMessage are the
 * names other callers use for it, showLong the long form.
 */
public class ToastUtils {

    public static void show(Context context, final CharSequence text, final int duration) {
        // The Runnable captures only the application context, never the caller's context, so a
        // pending toast does not keep an Activity referenced.
        final Context appContext = context.getApplicationContext();
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread the Runnable is
        // handed to BackgroundExecutor.post instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            BackgroundExecutor.post(toast);
        }
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * getText returns a CharSequence, so any styling in the string resource is kept.
     */
    public static void show(Context context, int resId) {
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        show(DuRecorderApplication.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(DuRecorderApplication.getAppContext(), resId);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showAppToast(int resId) {
        show(resId);
    }

    public static void showError(int resId) {
        show(resId);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showGlobalToast(int resId) {
        show(resId);
    }

    public static void showMessage(String text) {
        show(text);
    }
}
