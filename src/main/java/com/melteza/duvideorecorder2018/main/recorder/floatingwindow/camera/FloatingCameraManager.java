/*
 * Holds one process-wide CameraWindowController behind a lazily built singleton and forwards
 * start, stop, visibility and orientation calls to it. The window is built with the context passed
 * on the first getInstance call. Contexts passed later are ignored until release clears the
 * instance.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.content.Context;

public class FloatingCameraManager {

    private static FloatingCameraManager instance;
    private CameraWindowController controller;

    private FloatingCameraManager(Context context) {
        controller = new CameraWindowController(context);
    }

    public static FloatingCameraManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatingCameraManager.class) {
                if (instance == null) {
                    instance = new FloatingCameraManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stops the window only if it is showing, then drops the instance so the next getInstance
     * builds a new controller.
     */
    public static void release() {
        if (instance != null) {
            if (instance.isShowing()) {
                instance.stop();
            }

            instance = null;
        }
    }

    public void start() {
        controller.start();
    }

    public void stop() {
        controller.stop();
    }

    public boolean isShowing() {
        return controller.isShowing();
    }

    public void setOrientation(int degrees) {
        controller.recenterForOrientation(degrees);
    }
}
