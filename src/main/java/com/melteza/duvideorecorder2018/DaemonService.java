/*
 * Keeps a started service running. Each start puts DaemonService in the foreground with a
 * notification that opens HomeActivity, starts the nested GrayService on API 18 and above, and
 * reports liveness. GrayService enters the foreground with the same notification id, then removes
 * it and stops itself. DaemonService returns START_STICKY and starts itself again from onDestroy.
 * createNotification is shared by both and returns null when the builder throws NoSuchMethodError,
 * in which case neither calls startForeground.
 */
package com.melteza.duvideorecorder2018;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.report.event.EventTracker;

public class DaemonService extends Service{

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = createNotification(getApplicationContext());
        if (notification != null) {
            // Id 2000 is also used by GrayService, so both services post into the same
            // notification slot.
            startForeground(2000, notification);
        }

        // 启动透明service
        startGrayService();

        // 上报活跃
        ServiceReporter.getInstance(getApplicationContext()).reportPastaAlive();

        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restarting from onDestroy means that stopping this service leads straight to a fresh
        // start.
        startService(new Intent(getApplicationContext(), DaemonService.class));
    }

    /**
     * 使用启动Service的方法启动守护Service
     */
    public static void startDaemon(Context context) {
        context.startService(new Intent(context, DaemonService.class));
    }

    /**
     * 创建前台Notification，失败时返回null
     */
    static Notification createNotification(Context context) {
        Notification notification = null;
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.durec_gray_service_noti_icon);
            builder.setContentTitle(context.getString(R.string.app_name));
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent fire only once; CLEAR_TOP brings an existing
            // HomeActivity to the front instead of stacking another.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));
            notification = builder.build();
        } catch (NoSuchMethodError e) {
            EventTracker.getInstance().trackError("进程保活时，创建透明通知异常", e);
        }

        return notification;
    }

    private void startGrayService() {
        // Below API 18 only DaemonService's own foreground call runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 启动GrayService
            Intent intent = new Intent(this.getApplicationContext(), GrayService.class);
            startService(intent);
        }
    }

    /**
     * 短暂进入前台后立即退出前台并停止自身的Service
     */
    public static class GrayService extends Service {

        @Override
        public int onStartCommand(Intent intent,int flags,int startId) {
            Notification notification = DaemonService.createNotification(getApplicationContext());
            if (notification != null) {
                startForeground(2000, notification);
            }

            // 取消显示
            stopForeground(true);

            // 停止自己
            stopSelf();

            // The service has already asked to stop; the base call only supplies the default
            // return value.
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind( Intent intent) {
            return null;
        }
    }
}
