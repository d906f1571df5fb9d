/*
 * Each test starts from the application Robolectric has already created, and several depend on its
 * start-up: the alarm read in the first test and the DaemonService start checked in the daemon
 * test are queued before the test body runs. Checks read Robolectric's shadow queues of alarms,
 * started services, started activities and sent broadcasts. Analytics events are matched by exact
 * message under the Analytics log tag through logged(). The @Before method resets the local
 * broadcast singleton so receivers do not leak between tests.
 */
package com.melteza.duvideorecorder2018;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.scene.shortcut.ScreenRecordProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What runs without a screen (DuReceiver's alarm and mount broadcasts, the quit broadcast, the
 * daemon service, the launcher shortcut), and the pages' lifecycle under BaseFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** LocalBroadcastManager is a static singleton: drop the receivers earlier tests' screens left. */
    @Before
    public void freshLocalBroadcasts() throws Exception {
        // Reflection on the support library's private field; setting it to null makes the next
        // getInstance build a fresh manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void pastaAliveAlarmReportsAliveAndRestartsDaemon() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm the application scheduled at start-up; the assert pins its repeat interval to
        // twelve hours.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarm.interval);
        // Clearing the log and draining the service queue first means the checks below see only
        // what firing the alarm caused.
        ShadowLog.clear();
        // The loop body is empty because each getNextStartedService call already removes one
        // entry.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the start-up's services
        }
        // Fires the alarm's PendingIntent directly; the idle then delivers the broadcast and runs
        // what it posts.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        // The exact JSON string must match, so any change to field order or spacing in the report
        // fails this check.
        assertTrue(logged("report drec_v1 {\"ac\":\"alive\",\"count\":1}"));
        assertEquals(DaemonService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mediaMountedIsPassedOnAsLocalMountChange() {
        final List<String> received = new ArrayList<String>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.melteza.duvideorecorder2018.action.MEDIA_MOUNT_STATE_CHANGED"));
        // Android delivers MEDIA_MOUNTED to manifest receivers (an exempt implicit broadcast);
        // Robolectric registers manifest receivers' filters without their data schemes, so a
        // broadcast with data reaches none of them: name the receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard"))
                .setClass(app, DuReceiver.class));
        // Idling delivers the system broadcast to DuReceiver and then its local rebroadcast to the
        // receiver above.
        shadowOf(getMainLooper()).idle();
        // Exactly one, so one mount broadcast must produce one local broadcast.
        assertEquals(1, received.size());
    }

    @Test
    public void notificationClickOpensOnlyScreensOtherAppsMayOpen() {
        Intent click = new Intent("com.melteza.duvideorecorder2018.NOTIFICATION_CLICK")
                .setClass(app, DuReceiver.class).putExtra("activity_flag", Intent.FLAG_ACTIVITY_NEW_TASK);
        // The copy constructor keeps the base intent's class and activity_flag extra; only
        // target_class differs between the two sends.
        app.sendBroadcast(new Intent(click).putExtra("target_class", HomeActivity.class));
        app.sendBroadcast(new Intent(click).putExtra("target_class", SplashActivity.class));
        shadowOf(getMainLooper()).idle();
        List<String> opened = new ArrayList<String>();
        // Drains the whole started-activity queue, so any extra activity started would show up in
        // the list.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(started.getComponent().getClassName());
        }
        // the launcher screen is open to any app; the unexported home screen is not
        assertEquals(Arrays.asList(SplashActivity.class.getName()), opened);
    }

    @Test
    public void quitAppFinishesEveryOpenActivity() {
        // Two instances of the same activity check that every open one receives the quit, not only
        // the latest.
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LocalBroadcastManager.getInstance(app)
                .sendBroadcast(new Intent("com.melteza.duvideorecorder2018.action.QUIT_APP"));
        shadowOf(getMainLooper()).idle();
        assertTrue(first.isFinishing() && first.isQuitRequested());
        assertTrue(second.isFinishing() && second.isQuitRequested());
    }

    @Test
    public void daemonRunsInForegroundAndItsNotificationOpensHome() {
        // The first queued service start comes from the application's start-up, not from the
        // service built below.
        assertEquals(DaemonService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        DaemonService daemon = Robolectric.buildService(DaemonService.class).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(daemon);
        assertEquals(2000, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertNotNull(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // Compared with equals, so any flag beyond these two fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
        // The next queued start after the daemon's own is GrayService.
        assertEquals(DaemonService.GrayService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shortcutStartsRecordingLikeTheNotification() {
        // The proxy activity finishes during create; what it sent is read from the broadcasts
        // below.
        assertTrue(Robolectric.buildActivity(ScreenRecordProxyActivity.class).create().get().isFinishing());
        Intent start = null;
        // Keeps the last matching broadcast; if none matches, start stays null and the assert
        // below fails with a NullPointerException.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.melteza.duvideorecorder2018.notification.START_RECORD".equals(sent.getAction())) {
                start = sent;
            }
        }
        assertEquals(DuReceiver.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void homePagesDetachWhenHomeCloses() {
        // HomeActivity is built with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        // the first page (videos) was tracked as shown; detaching every page did not throw
        assertTrue(logged("event page/enter/本地视屏页面/0"));
    }

    /**
     * Exact string equality, so a caller must pass the whole message.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
