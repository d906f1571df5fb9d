/*
 * Posts a ready notification through NotificationManager under a fixed id.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.app.Notification;
import android.app.NotificationManager;

class NotificationPoster implements NotificationCallback {

    final RecordNotification recorder;
    final NotificationManager notificationManager;

    NotificationPoster(RecordNotification recorder, NotificationManager notificationManager) {
        this.recorder = recorder;
        this.notificationManager = notificationManager;
    }

    @Override
    public void onNotificationReady(Notification notification) {

        try {
            // Reusing id 202 replaces the earlier notification with that id instead of adding
            // another. Any exception from notify is swallowed, so a failed post leaves no trace.
            notificationManager.notify(202, notification);
        } catch (Exception e) {
            // posting failures are ignored
        }
    }
}
