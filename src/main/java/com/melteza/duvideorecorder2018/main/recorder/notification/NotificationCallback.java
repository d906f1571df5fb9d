/*
 * Hands a fully built notification to the code that posts it.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.app.Notification;

interface NotificationCallback {

    void onNotificationReady(Notification notification);
}
