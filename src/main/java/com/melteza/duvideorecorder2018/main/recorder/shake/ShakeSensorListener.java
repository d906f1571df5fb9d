package com.melteza.duvideorecorder2018.main.recorder.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

/**
 * Stops and saves the recording on a shake (shake-to-stop): a jump of 18 or more on any axis
 * between consecutive accelerometer readings counts as one.
 */
final class ShakeSensorListener implements SensorEventListener{
    /**
     * 传感器精度变化
     *
     * @param sensor   传感器
     * @param accuracy 精度
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // 传感器信息改变时执行该方法
        float[] values = sensorEvent.values;
        float x = values[SensorManager.DATA_X];         // x轴方向的重力加速度，向右为正
        float y = values[SensorManager.DATA_Y];         // y轴方向的重力加速度，向前为正
        float z = values[SensorManager.DATA_Z];         //  z轴方向的重力加速度，向上为正
        int sensorType = sensorEvent.sensor.getType();
        if (sensorType != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // While not recording, baselines are left untouched, so they may be stale when recording
        // begins.
        if (!FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isRecording()) {
            return;
        }
        // Example: lastY 1.0 and y -17.5 differ by 18.5, which triggers; a resting axis near 9.8
        // against a zero baseline does not.
        if (Math.abs(x - ShakeDetector.lastX) >= 18 || Math.abs(y - ShakeDetector.lastY) >= 18 || Math.abs(z - ShakeDetector.lastZ) >= 18) {
            Logger.log(ShakeDetector.TAG, "摇一摇结束录屏: " + "x=" + x + " sLastX=" + ShakeDetector.lastX
                    + " y=" + y + " sLastY=" + ShakeDetector.lastY
                    + " z=" + z + " sLastZ=" + ShakeDetector.lastZ);
            // The stop happens only when this setting is on, but the baselines below are reset
            // either way.
            if (AppSettings.isShakeToStop()) {
                FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).stopRecord();
                ShakeDetector.reportShakeStop();
                //振动手机提醒用户
                ScreenUtils.vibrate(DuRecorderApplication.getAppContext());
            }
            // Reset after a shake so that the same motion is not counted again against its own
            // peak.
            ShakeDetector.lastX = 0.0f;
            ShakeDetector.lastY = 0.0f;
            ShakeDetector.lastZ = 0.0f;
        } else {
            // Otherwise the reading becomes the new baseline, so only sudden changes between
            // events count, not slow tilting.
            ShakeDetector.lastX = x;
            ShakeDetector.lastY = y;
            ShakeDetector.lastZ = z;
        }
    }
}
