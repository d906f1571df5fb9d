/*
 * Wraps NotificationManager's cancel calls. The tag-only form finds matching notifications among
 * those the app currently shows, while the tag-and-id form cancels directly.
 */
package com.melteza.duvideorecorder2018.ui.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * Cancels the app's notifications by tag, or by tag and id.
 */
public class NotificationHelper {

    /** Cancels every shown notification with this tag. */
    public static void cancel(Context context, String tag) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications lists only this app's shown notifications and exists from API 23.
        // TextUtils.equals treats two nulls as equal, so a null tag cancels every untagged
        // notification.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TextUtils.equals(tag, shown.getTag())) {
                manager.cancel(shown.getTag(), shown.getId());
            }
        }
    }

    public static void cancel(Context context, String tag, int id) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(tag, id);
    }
}
