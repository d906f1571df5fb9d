/*
 * Handles system broadcasts and the app's own notification actions in one receiver. Unlock,
 * connectivity, boot and package-install events are only logged; media mount and eject send a
 * local MEDIA_MOUNT_STATE_CHANGED broadcast, and mount also refreshes storage. Click and
 * manual-clear actions first re-dispatch an embedded target intent, then cancel notifications by
 * tag or by tag and id. The alive action reports liveness, and other actions containing the
 * notification prefix go to RecordNotification. Afterwards onReceive starts DaemonService.
 */
package com.melteza.duvideorecorder2018;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.main.recorder.notification.RecordNotification;
import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.ui.notification.NotificationHelper;
import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.Logger;

public class DuReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // May be null; every comparison puts the constant first, so a null action skips all
        // branches, including the last one through its isEmpty check.
        String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Logger.info("DuReceiver", "Received broadcast : Intent.ACTION_USER_PRESENT");

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            Logger.info("DuReceiver", "Network state changed");

        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            Logger.info("DuReceiver", "Device boot completed, start to reconnect push service");

        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

            Logger.info("DuReceiver", "Received broadcast : Intent.ACTION_PACKAGE_ADDED");

        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            Logger.info("DuReceiver", "Received broadcast : Intent.ACTION_MEDIA_MOUNTED");
            // notify sd card state change
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.melteza.duvideorecorder2018.action.MEDIA_MOUNT_STATE_CHANGED"));
            FileUtils.refreshStorage();
        } else if (Intent.ACTION_MEDIA_EJECT.equals(action)){
            Logger.info("DuReceiver", "Received broadcast : Intent.ACTION_MEDIA_EJECT");
            // sdcard is unmount
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.melteza.duvideorecorder2018.action.MEDIA_MOUNT_STATE_CHANGED"));
        } else if ("com.melteza.duvideorecorder2018.NOTIFICATION_CLICK".equals(action)) {
            Logger.info("DuReceiver", "Received notification click action");

            // 分发目标Intent
            dispatchTargetIntent(context, intent);

            // Cancel-by-type wins: when delete_by_type is true the method returns after cancelling
            // by tag, so delete_by_id_tag is ignored and the DaemonService start at the end is
            // skipped.
            boolean removeByType = intent.getBooleanExtra("delete_by_type", false);

            boolean isDeleteByIdTag = intent.getBooleanExtra("delete_by_id_tag", false);

            Logger.info("DuReceiver", "delete by id&tag:" + isDeleteByIdTag + "delete by tag:" + removeByType);

            String tag = intent.getStringExtra("notification_tag");

            // 按类型删除
            if (removeByType) {
                Logger.info("DuReceiver", "notification tag:" + tag);

                NotificationHelper.cancel(context, tag);
                return;
            }

            // 按id和tag删除
            if (isDeleteByIdTag) {

                // -1 is the default when notification_id is missing, and it is passed to cancel
                // unchanged.
                int id = intent.getIntExtra("notification_id", -1);

                Logger.info("DuReceiver", "notification id:" + id + ", tag:" + tag);

                NotificationHelper.cancel(context, tag, id);

            }

        } else if ("com.melteza.duvideorecorder2018.NOTIFICATION_CLEAR_MANUALLY".equals(action)) {
            Logger.info("DuReceiver", "Received notification clear action");

            // 分发目标Intent
            dispatchTargetIntent(context, intent);

            String tag = intent.getStringExtra("notification_tag");
            // Unlike the click action, this path cancels by tag and id without checking any delete
            // flag.
            int id = intent.getIntExtra("notification_id", -1);

            Logger.info("DuReceiver", "cancel notificaiton, id=" + id + ",tag=" + tag);

            NotificationHelper.cancel(context,tag,id);
        } else if ("action_pasta_alive".equals(action)) {
            Logger.info("DuReceiver", "Received action for report pasta alive event");
            ServiceReporter reporter = ServiceReporter.getInstance(context);
            reporter.reportPastaAlive();
        } else if (!TextUtils.isEmpty(action) && action.contains("com.melteza.duvideorecorder2018.notification")) {
            // Matched only after the exact notification actions above, so only other actions
            // containing the prefix reach RecordNotification.
            RecordNotification.getInstance(context).onNotificationAction(context, action);
        }
        // FOR daemon!
        DaemonService.startDaemon(context.getApplicationContext());
    }

    @SuppressWarnings("unchecked")
    private void dispatchTargetIntent(Context context, Intent intent) {
        // A missing target_class extra gives null, and then nothing is dispatched.
        Class target = (Class) intent.getSerializableExtra("target_class");

        Logger.info("DuReceiver", "targetClass:" + target);

        // The receiver is exported for the system's broadcasts, so any app can send these actions:
        // only a component other apps may start themselves is started on their behalf.
        if (target != null && isExported(context, target)) {
            // Reuses the incoming intent with all its extras, retargeted to the class, and
            // replaces its action with target_action, which is null if that extra is absent.
            intent.setClass(context, target);
            intent.setAction(intent.getStringExtra("target_action"));
            // Grant flags are stripped now and again after activity_flag replaces the flags, since
            // that value could add them back.
            clearUriGrantFlags(intent);
            if (Activity.class.isAssignableFrom(target)) {
                int flags = intent.getIntExtra("activity_flag", -1);
                Logger.info("DuReceiver", "activity flags:" + flags);
                // activity_flag replaces every flag rather than adding to them; -1 means the
                // incoming flags are kept.
                if (flags != -1) {
                    intent.setFlags(flags);
                    clearUriGrantFlags(intent);
                }
                // A missing activity is ignored; the startService and sendBroadcast branches have
                // no such catch.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (Service.class.isAssignableFrom(target)) {
                context.startService(intent);
            } else if (BroadcastReceiver.class.isAssignableFrom(target)) {
                context.sendBroadcast(intent);
            } else {
                Logger.info("DuReceiver", "Intent is wrong");
            }
        }
    }

    /**
     * Reads the manifest entry that matches the component kind; classes that are neither Activity
     * nor Service are looked up as receivers, and a component the package manager cannot find
     * counts as not exported.
     */
    private static boolean isExported(Context context, Class target) {
        ComponentName name = new ComponentName(context, target);
        PackageManager pm = context.getPackageManager();
        try {
            if (Activity.class.isAssignableFrom(target)) {
                return pm.getActivityInfo(name, 0).exported;
            } else if (Service.class.isAssignableFrom(target)) {
                return pm.getServiceInfo(name, 0).exported;
            }
            return pm.getReceiverInfo(name, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void clearUriGrantFlags(Intent intent) {
        int grantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
        // Clears only the four grant bits: an intent flagged NEW_TASK | GRANT_READ_URI_PERMISSION
        // keeps just NEW_TASK.
        intent.setFlags(intent.getFlags() & ~grantFlags);
    }
}
