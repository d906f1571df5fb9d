/*
 * Pairs a callback with its result so PermissionHelper can post the call through its main-thread
 * Handler; several tasks may share one PermissionResult.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

/**
 * Delivers one request's answer on the main thread.
 */
class PermissionResultTask implements Runnable {
    final PermissionCallback callback;
    final PermissionResult result;

    PermissionResultTask(PermissionCallback callback, PermissionResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
