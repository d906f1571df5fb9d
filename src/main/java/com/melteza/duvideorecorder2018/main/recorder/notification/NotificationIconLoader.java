/*
 * Starts an asynchronous Glide load of a center-cropped bitmap from recorder.videoPath and passes
 * it to an IconLoadTarget, which builds the notification from the fields held here.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;

class NotificationIconLoader implements Runnable {

    final RecordNotification recorder;
    final Context context;
    final NotificationCompat.Builder builder;
    final RemoteViews remoteViews;
    final NotificationCallback callback;

    NotificationIconLoader(RecordNotification recorder, Context context, NotificationCompat.Builder builder, RemoteViews remoteViews, NotificationCallback callback) {
        this.recorder = recorder;
        this.context = context;
        this.builder = builder;
        this.remoteViews = remoteViews;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The path is read when run executes, not at construction, so videoPath must be set before
        // the task runs.
        Glide.with(context)
                .load(recorder.videoPath)
                .asBitmap()
                .centerCrop()
                .into(new IconLoadTarget(this));
    }
}
