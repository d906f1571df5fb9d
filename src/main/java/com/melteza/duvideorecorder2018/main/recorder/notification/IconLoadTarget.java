/*
 * Receives the video thumbnail that Glide loads for a NotificationIconLoader and turns it into the
 * finished-recording notification plus a heads-up preview. It reads the builder, RemoteViews,
 * callback and context held by the loader, and the videoPath and preview held by the shared
 * RecordNotification.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.app.Notification;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.BitmapUtils;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class IconLoadTarget extends SimpleTarget<Bitmap> {

    final NotificationIconLoader task;

    IconLoadTarget(NotificationIconLoader task) {
        this.task = task;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        showIcon(resource, transition);
    }

    /**
     * A null bitmap returns before anything is built, so no notification is posted and no preview
     * is shown.
     */
    public void showIcon(Bitmap icon, GlideAnimation<? super Bitmap> transition) {
        if (icon == null) {
            return;
        }
        Resources resources = task.context.getResources();
        // This rounded copy, sized to the icon dimension with the corner radius, is what the
        // collapsed view, the expanded view and the preview window show.
        Bitmap bmp = BitmapUtils.roundCorners(icon, resources.getDimensionPixelOffset(R.dimen.durec_cn_icon_size),
                resources.getDimensionPixelOffset(R.dimen.durec_cn_icon_size),
                resources.getDimension(R.dimen.durec_cn_icon_corner_radius));
        task.builder.setLargeIcon(icon);
        try {
            // If building or binding throws NoSuchMethodError, the error is reported and the
            // callback is skipped, but the preview below is still shown.
            Notification notification = task.builder.build();
            notification.contentView = task.recorder.bindNotificationViews(task.context,
                    task.remoteViews,
                    bmp,
                    1);
            RemoteViews bigViews = task.recorder.buildRecordViewsWithIcon(
                    task.context,
                    bmp,
                    1);
            bigViews.setViewVisibility(R.id.durec_cn_play, View.VISIBLE);
            // Auto-cancel removes the notification when it is tapped, and the tap sends the CHECK
            // broadcast.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = task.recorder.createBroadcastIntent(task.context, "com.melteza.duvideorecorder2018.notification.CHECK");
            notification.when = System.currentTimeMillis();
            notification.bigContentView = bigViews;

            if (task.callback != null) {
                task.callback.onNotificationReady(notification);
            }
        } catch (NoSuchMethodError e) {
            EventTracker.getInstance().trackException("录制结束时，创建通知异常", e);
        }
        // An existing preview is dismissed and refilled rather than replaced, so one HeadsUpWindow
        // is reused across recordings.
        if (task.recorder.preview != null) {
            if (task.recorder.preview.isShowing()) {
                task.recorder.preview.dismiss();
            }
            task.recorder.preview.refreshContent(bmp, task.recorder.videoPath);

        } else {
            task.recorder.preview = new HeadsUpWindow(task.context, bmp, task.recorder.videoPath);
        }
        task.recorder.preview.show();
    }
}
