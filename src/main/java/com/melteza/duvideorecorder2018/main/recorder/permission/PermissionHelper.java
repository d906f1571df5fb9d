/*
 * Keeps a process-wide singleton over the application context. request either posts the held
 * projection straight back or queues the callback and, if no consent activity is pending, launches
 * one; PermissionRequestActivity later calls onProjectionResult, which stores the answer and posts
 * it to every queued callback. A ProjectionStopCallback clears the projection when the system
 * stops it.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import com.melteza.duvideorecorder2018.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's one screen-capture projection. The first request asks the user through
 * PermissionRequestActivity; later ones get the held projection at once, until the system stops it
 * or releaseProjection() is called. Every request is answered on the main thread.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private static PermissionHelper instance;

    public MediaProjection projection;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks waiting for the one pending consent; e.g. three requests before the answer start
     * one activity and all three get the same PermissionResult.
     */
    private final List callbacks = new ArrayList();
    /**
     * True from launching the consent activity until onProjectionResult, so repeat requests only
     * queue.
     */
    private boolean requesting;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is held, so the singleton keeps no activity alive.
            instance = new PermissionHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static void requestProjection(Context context, PermissionCallback callback) {
        getInstance(context).request(callback);
    }

    public static synchronized boolean hasProjection() {
        return instance != null && instance.projection != null;
    }

    public static synchronized void releaseProjection() {
        if (instance != null && instance.projection != null) {
            instance.projection.stop();
            instance.projection = null;
        }
    }

    private synchronized void request(PermissionCallback callback) {
        if (projection != null) {
            // Even a held projection is answered through the handler, so callers hear back
            // asynchronously on the main thread.
            handler.post(new PermissionResultTask(callback, new PermissionResult(projection)));
            return;
        }

        callbacks.add(callback);
        if (!requesting) {
            requesting = true;
            Intent intent = new Intent(context, PermissionRequestActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The user's answer; null when capture was refused.
     */
    synchronized void onProjectionResult(MediaProjection result) {
        Logger.info(TAG, "screen capture " + (result != null ? "granted" : "refused"));
        requesting = false;
        projection = result;
        if (result != null) {
            // Registered with the main-thread handler, so the stop report runs on the main thread.
            result.registerCallback(new ProjectionStopCallback(this, result), handler);
        }

        PermissionResult permissionResult = new PermissionResult(result);
        for (int i = 0; i < callbacks.size(); i++) {
            handler.post(new PermissionResultTask((PermissionCallback) callbacks.get(i), permissionResult));
        }
        callbacks.clear();
    }

    /**
     * The system ended the projection, so the next request asks again.
     */
    synchronized void onProjectionStopped(MediaProjection stopped) {
        // Comparing identity keeps a late stop of an older projection from clearing a newer one.
        if (projection == stopped) {
            projection = null;
        }
    }
}
