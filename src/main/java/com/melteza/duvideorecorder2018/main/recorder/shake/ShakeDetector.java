/*
 * Registers one shared accelerometer listener and keeps the last reading on each axis in static
 * fields, which ShakeSensorListener compares against and updates. start calls stop first, so
 * calling it twice leaves a single registration and fresh baselines.
 */
package com.melteza.duvideorecorder2018.main.recorder.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.report.event.EventTracker;

/**
 * 摇一摇
 */
public class ShakeDetector {
    final static String TAG = ShakeDetector.class.getSimpleName();

    private static SensorManager sensorManager;

    /**
     * Baselines are 0 after stop. A phone at rest reads about 9.8 on one axis, under the step of
     * 18 the listener checks, so the first reading does not count as a shake.
     */
    static float lastX;
    static float lastY;
    static float lastZ;

    private static SensorEventListener listener = new ShakeSensorListener();

    public static void start() {
        stop();
        sensorManager = (SensorManager) DuRecorderApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // Without an accelerometer, sensorManager is cleared, so stop has nothing to
            // unregister.
            sensorManager = null;
        }

    }

    public static void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
            sensorManager = null;
            lastX = 0.0f;
            lastY = 0.0f;
            lastZ = 0.0f;
        }
    }

    static void reportShakeStop() {
        EventTracker.getInstance().trackEvent("record_details", "record_stop", "shake");
    }


}
