/*
 * Builds, posts and updates the app's recorder notifications, and carries out the actions their
 * buttons send back. One instance per process holds the recorder phase, the camera toggle and the
 * last video and screenshot paths. The build methods turn that state into RemoteViews whose
 * buttons and bodies are PendingIntents broadcasting action strings to DuReceiver, and
 * onNotificationAction maps those strings to calls on RecorderController, FloatingCameraManager
 * and the video and screenshot helpers. start() must have run to set recordService before
 * refreshNotification posts anything, and quit() detaches and releases what start() attached.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import com.melteza.duvideorecorder2018.DuReceiver;
import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.BitmapUtils;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;
import com.melteza.duvideorecorder2018.main.recorder.RecorderEventListener;
import com.melteza.duvideorecorder2018.main.recorder.RecorderController;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera.FloatingCameraManager;
import com.melteza.duvideorecorder2018.media.RecordSettings;
import com.melteza.duvideorecorder2018.prefs.AppSettings;

import java.lang.reflect.Method;

// Notification ids: 201 = recorder controls, 202 = recorded video, 203 = screenshot.
public class RecordNotification
{
    /**
     * Lazily created singleton; getInstance creates it under the class lock.
     */
    private static RecordNotification instance;

    /**
     * Always the application context, because getInstance is the only caller of the private
     * constructor and passes getApplicationContext(), so this static singleton does not hold an
     * Activity.
     */
    Context context;

    /**
     * Null until start() fetches the controller, and null again after quit(); each recorder action
     * and refreshNotification check it before use.
     */
    private RecorderController recordService = null;

    /**
     * Current recorder phase; it picks the titles, the button row and the body tap intent of
     * notification 201.
     */
    RecordingState state = RecordingState.STOPPED;

    /**
     * Whether the floating camera should be on; seeded from RecordSettings in resetState, flipped
     * by switchCamera and saved back to RecordSettings in quit.
     */
    boolean cameraOn;

    /**
     * When false the camera counts as busy: switchCamera only logs, and resetState does not start
     * the camera. Starts as true.
     */
    boolean cameraIdle = true;

    /**
     * Built with this instance; start() adds it to the controller once, and quit() removes it.
     */
    private RecorderEventListener listener = new RecordStateListener(this);

    /**
     * Built with this instance; it listens for local CAMERA_STATE_CHANGED broadcasts between
     * start() and quit().
     */
    private BroadcastReceiver cameraStateReceiver = new CameraStateReceiver(this);


    /**
     * Keeps showNotification from scheduling a second init task; only quit() clears it.
     */
    private boolean showing;

    /**
     * While true, startRecording does nothing and quit does nothing.
     */
    boolean countingDown;

    /**
     * Optional heads-up window that dismissPreview closes after a video watch, share or delete.
     */
    HeadsUpWindow preview;

    /**
     * Video used by WATCH, CHECK, SHARE and DELETE; when it is null those actions only log, but
     * they still cancel notification 202.
     */
    String videoPath;

    /**
     * Passed as is to LocalScreenshotOperator by the three screenshot actions.
     */
    String screenshotPath;

    private RecordNotification(Context context)
    {
        this.context = context;
    }

    /**
     * Only the first caller's context is used and later arguments are ignored. Locking on the
     * class means two threads racing here cannot create two instances.
     */
    public static RecordNotification getInstance(Context context)
    {
        synchronized (RecordNotification.class)
        {
            if (instance == null)
            {
                instance = new RecordNotification(context.getApplicationContext());
            }
            return instance;
        }
    }

    final void start()
    {
        // The controller lookup and listener registration happen only once. resetState and the
        // receiver registration run again on every call to start().
        if (recordService == null)
        {
            recordService = RecorderController.getInstance(context);
            recordService.addListener(listener);
        }
        resetState();
        registerCameraReceiver();
    }

    private void resetState()
    {
        // Every reset returns the controls to STOPPED, so 201 shows the ready texts and the start,
        // camera and end buttons.
        state = RecordingState.STOPPED;
        // The saved preference wins over the in-memory toggle each time the state is reset.
        cameraOn = RecordSettings.getInstance(context).isCameraEnabled();
        if (cameraIdle)
        {
            FloatingCameraManager cameraManager = FloatingCameraManager.getInstance(context);
            // Start the camera only if it is enabled and not already on screen, so a repeat reset
            // does not start it twice.
            if (cameraOn && !cameraManager.isShowing())
            {
                cameraManager.start();
            }
        }
        // Reposts 201 so the reset state shows at once; recordService is already set here, so the
        // refresh is not skipped.
        refreshNotification();
    }

    public void showNotification()
    {
        Logger.info("RecNotification", "show notification, showing:" + showing);
        // A second call before quit() only logs. The flag is set before scheduling, and the work
        // runs through BackgroundExecutor with zero delay rather than inline.
        if (!showing)
        {
            showing = true;
            BackgroundExecutor.schedule(new RecorderInitTask(this), 0);
        }
    }

    final void showRecordNotification()
    {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The result notification is finished and posted later by the icon loader chain;
        // NotificationPoster gets the manager it will post through.
        showVideoResultNotification(context, new NotificationPoster(this, notificationManager));
    }

    void showScreenshotNotification(Bitmap screenshot)
    {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any exception from building or posting is swallowed, so a failure simply leaves no
        // screenshot notification.
        try
        {
            Notification notification = buildScreenshotNotification(context, screenshot);
            // Null means the builder hit NoSuchMethodError, and nothing is posted.
            if (notification != null)
            {
                notificationManager.notify(203, notification);
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Reposting under the same id 201 replaces the existing controls notification in place. Before
     * start() or after quit() it only logs.
     */
    final void refreshNotification()
    {
        if (recordService != null)
        {
            Logger.info("RecNotification", "refresh notification, showing:" + showing);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try
            {
                Notification notification = buildRecordNotification(context);
                if (notification != null)
                {
                    notificationManager.notify(201, notification);
                }
            } catch (Exception e)
            {

            }
        } else
        {
            Logger.info("RecNotification",
                    "needn't to refresh notification,because service is null");
        }
    }

    private void showVideoResultNotification(Context context, NotificationCallback callback)
    {
        // Only the shared setup is done here: title, small and large icon, priority, ticker, and a
        // collapsed layout with the play overlay visible. Building and posting are left to
        // NotificationIconLoader.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);

        Drawable drawable = context.getResources().getDrawable(R.mipmap.durec_ic_launcher);
        Bitmap app_icon = null;
        if (drawable != null)
        {
            // The cast requires the launcher mipmap to load as a BitmapDrawable. The same pattern
            // appears in the other two builders.
            app_icon = ((BitmapDrawable) drawable).getBitmap();
        }
        if (app_icon != null)
        {
            builder.setLargeIcon(app_icon);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setTicker(context.getString(R.string.durec_recorder_rsl_noti_title));
        RemoteViews remoteViews =
                new RemoteViews(context.getPackageName(), R.layout.durec_cust_notic_normal_layout);
        remoteViews.setViewVisibility(R.id.durec_cn_play, View.VISIBLE);

        // Finishing and posting the notification is handed to a main-thread task (Glide starts
        // loads only there) together with the builder and views. The callback posts it.

        BackgroundExecutor.post(new NotificationIconLoader(this,context,builder,remoteViews,callback));
    }

    /**
     * Builds notification 203 for a screenshot. The collapsed view shows a rounded thumbnail, the
     * expanded view shows the full image with Delete and Share buttons, and tapping the body sends
     * WATCH_SCREENSHOT. It returns null only on NoSuchMethodError; other exceptions reach the
     * caller.
     */
    private Notification buildScreenshotNotification(Context context, Bitmap bitmap)
    {
        Notification customNotification = null;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);

        Drawable drawable = context.getResources().getDrawable(R.mipmap.durec_ic_launcher);
        Bitmap app_icon = null;
        if (drawable != null)
        {
            app_icon = ((BitmapDrawable) drawable).getBitmap();
        }
        if (app_icon != null)
        {
            builder.setLargeIcon(app_icon);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setTicker(context.getString(R.string.durec_recorder_screenshot_noti_title));
        try
        {
            // build() runs first, and the custom content and big views are then assigned straight
            // onto the Notification fields, replacing whatever the builder set.
            customNotification = builder.build();
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.durec_cust_notic_normal_layout);
            // The thumbnail is fitted to the icon-size dimension for both width and height, with
            // the corner-radius dimension, and is shared by the collapsed and expanded views.
            Bitmap roundLargeIcon = BitmapUtils.createRoundedBitmap(bitmap, context
                            .getResources().getDimensionPixelOffset(R.dimen.durec_cn_icon_size),
                    context.getResources().getDimensionPixelOffset(R.dimen.durec_cn_icon_size),
                    context.getResources()
                            .getDimensionPixelOffset(R.dimen.durec_cn_icon_corner_radius));
            customNotification.contentView =
                    bindNotificationViews(context, remoteViews, roundLargeIcon, 2);
            RemoteViews bigPictureView =
                    buildScreenshotViews(context, 2, roundLargeIcon, bitmap);
            // Assigning rather than OR-ing drops any flags build() set. Only FLAG_AUTO_CANCEL
            // remains, so a tap on the body removes the notification.
            customNotification.flags = Notification.FLAG_AUTO_CANCEL;
            customNotification.contentIntent =
                    createBroadcastIntent(context,
                            "com.melteza.duvideorecorder2018.notification.WATCH_SCREENSHOT");
            customNotification.when = System.currentTimeMillis();
            customNotification.bigContentView = bigPictureView;
        } catch (NoSuchMethodError e)
        {
            EventTracker.getInstance().trackError("截屏后，创建通知异常", e);
            customNotification = null;
        }
        return customNotification;
    }

    /**
     * The header is bound the same way as the collapsed view (type 2 texts and thumbnail), and
     * then the full screenshot and a fresh button row are added.
     */
    private RemoteViews buildScreenshotViews(Context context, int type,
                                             Bitmap bitmap, Bitmap screenshot)
    {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.durec_recorder_noti_screenshot_layout);
        bindNotificationViews(context, remoteViews, bitmap, type);
        remoteViews.setImageViewBitmap(R.id.durec_screenshot, screenshot);

        // Clearing the container first leaves exactly the two buttons added below, Delete then
        // Share.
        remoteViews.removeAllViews(R.id.buttons);

        remoteViews.addView(R.id.buttons, buildActionView(context, R.string.durec_common_delete,
                createBroadcastIntent(context,
                        "com.melteza.duvideorecorder2018.notification.DELETE_SCREENSHOT")));
        remoteViews.addView(R.id.buttons, buildActionView(context, R.string.durec_common_share,
                createBroadcastIntent(context,
                        "com.melteza.duvideorecorder2018.notification.SHARE_SCREENSHOT")));
        return remoteViews;
    }

    /**
     * Builds notification 201. The collapsed view has no icon, the expanded view has the
     * state-dependent buttons, and the ongoing flag keeps it from being swiped away. It reads
     * state and cameraOn at call time, so it must be rebuilt after either changes.
     */
    private Notification buildRecordNotification(Context context)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);

        Drawable drawable = context.getResources().getDrawable(R.mipmap.durec_ic_launcher);
        Bitmap app_icon = null;
        if (drawable != null)
        {
            app_icon = ((BitmapDrawable) drawable).getBitmap();
        }
        if (app_icon != null)
        {
            builder.setLargeIcon(app_icon);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        try
        {
            Notification customNotification = builder.build();
            RemoteViews collapsedRemoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.durec_cust_notic_normal_layout);
            customNotification.contentView = bindViewsWithoutIcon(context,
                    collapsedRemoteViews, 0);
            RemoteViews remoteViews =
                    buildRecordViews(context, 0);
            // This replaces all builder flags with FLAG_ONGOING_EVENT only. Because the
            // notification is ongoing, quit()'s cancel(201) is how it goes away.
            customNotification.flags = Notification.FLAG_ONGOING_EVENT;

            // A body tap does the main action for the phase: RECORDING stops, PAUSED resumes,
            // STOPPED starts. It uses the same action strings as the buttons, so
            // onNotificationAction handles both.
            switch (state)
            {
                case RECORDING:
                    customNotification.contentIntent =
                            createBroadcastIntent(context,
                                    "com.melteza.duvideorecorder2018.notification.STOP_RECORD");
                    break;
                case PAUSED:
                    customNotification.contentIntent =
                            createBroadcastIntent(context,
                                    "com.melteza.duvideorecorder2018.notification.RESUME_RECORD");
                    break;
                case STOPPED:
                    customNotification.contentIntent =
                            createBroadcastIntent(context,
                                    "com.melteza.duvideorecorder2018.notification.START_RECORD");
                    break;
                default:
                    break;
            }
            customNotification.bigContentView = remoteViews;
            return customNotification;

        } catch (NoSuchMethodError e)
        {
            EventTracker.getInstance().trackError("打开录制悬浮窗时，创建录制通知异常", e);
        }
        // Reached only after NoSuchMethodError; refreshNotification then posts nothing.
        return null;
    }

    private RemoteViews bindViewsWithoutIcon(Context context, RemoteViews collapsedRemoteViews,
                                             int type)
    {
        return bindNotificationViews(context, collapsedRemoteViews, null, type);
    }

    // type: 0 = recorder controls, 1 = recorded video, 2 = screenshot
    RemoteViews bindNotificationViews(Context context, RemoteViews collapsedRemoteViews,
                                              Bitmap bitmap, int type)
    {
        // Fills the layout passed in, in place, and returns that same object. The collapsed and
        // expanded views therefore each need their own RemoteViews instance.
        Resources resources = context.getResources();
        // With a thumbnail, the corner mark is shown too. With null, the icon and mark keep the
        // layout's defaults.
        if (bitmap != null)
        {
            collapsedRemoteViews.setImageViewBitmap(R.id.durec_cn_icon, bitmap);
            collapsedRemoteViews.setViewVisibility(R.id.durec_cn_corner_mark, View.VISIBLE);
        }

        // Only type 0 depends on state. For example, PAUSED gives the paused title and subtitle
        // and a "resume" small button. A type outside 0 to 2 leaves every text untouched.
        if (type == 0)
        {

            switch (state)
            {
                case RECORDING:
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_title,
                            resources.getString(R.string.durec_recorder_noti_recording));
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_content,
                            resources.getString(R.string.durec_recorder_noti_recording_sub));
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_small_button,
                            resources.getString(R.string.durec_common_stop));
                    break;
                case PAUSED:
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_title,
                            resources.getString(R.string.durec_recorder_noti_paused));
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_content,
                            resources.getString(R.string.durec_recorder_noti_paused_sub));
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_small_button,
                            resources.getString(R.string.durec_recorder_noti_resume));
                    break;
                case STOPPED:
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_title,
                            resources.getString(R.string.durec_recorder_noti_ready));
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_content,
                            resources.getString(R.string.durec_recorder_noti_ready_sub));
                    collapsedRemoteViews.setTextViewText(R.id.durec_cn_small_button,
                            resources.getString(R.string.durec_recorder_noti_start));
                    break;
                default:
                    break;
            }
        } else if (type == 1)
        {
            collapsedRemoteViews.setTextViewText(R.id.durec_cn_title,
                    resources.getString(R.string.durec_recorder_rsl_noti_title));
            collapsedRemoteViews.setTextViewText(R.id.durec_cn_content,
                    resources.getString(R.string.durec_recorder_rsl_noti_sub_title));
            collapsedRemoteViews.setTextViewText(R.id.durec_cn_small_button,
                    resources.getString(R.string.durec_recorder_rsl_noti_watch));
            // Types 1 and 2 force the icon visible whether or not a bitmap was set above.
            collapsedRemoteViews.setViewVisibility(R.id.durec_cn_icon, View.VISIBLE);
        } else if (type == 2)
        {
            collapsedRemoteViews.setTextViewText(R.id.durec_cn_title,
                    resources.getString(R.string.durec_recorder_screenshot_noti_title));
            collapsedRemoteViews.setTextViewText(R.id.durec_cn_content,
                    resources.getString(R.string.durec_recorder_screenshot_noti_sub_title));
            collapsedRemoteViews.setTextViewText(R.id.durec_cn_small_button,
                    resources.getString(R.string.durec_recorder_screenshot_noti_check));
            collapsedRemoteViews.setViewVisibility(R.id.durec_cn_icon, View.VISIBLE);
        }
        return collapsedRemoteViews;
    }

    private RemoteViews buildRecordViews(Context context, int type)
    {
        return buildRecordViewsWithIcon(context, null, type);
    }

    /**
     * Returns a new expanded layout: the header is bound through bindNotificationViews, then the
     * button row is cleared and rebuilt for the type. Type 2 gets no buttons here;
     * buildScreenshotViews adds its own.
     */
    RemoteViews buildRecordViewsWithIcon(Context context, Bitmap bitmap,
                                                 int type)
    {
        Resources resources = context.getResources();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.durec_recorder_noti_layout);
        bindNotificationViews(context, remoteViews, bitmap, type);
        remoteViews.removeAllViews(R.id.buttons);
        if (type == 0)
        {
            // The label passed here is overwritten just below according to cameraOn.
            RemoteViews cameraView = buildActionView(context, R.string.durec_recorder_noti_camera_close,
                    createBroadcastIntent(context,
                            "com.melteza.duvideorecorder2018.notification.SWITCH_CAMERA"));
            // The label names what a tap will do: "close" while the camera is on, "open" while it
            // is off.
            if (cameraOn)
            {
                cameraView.setTextViewText(R.id.action_view, resources
                        .getString(R.string.durec_recorder_noti_camera_close));
            } else
            {
                cameraView.setTextViewText(R.id.action_view,
                        resources.getString(R.string.durec_recorder_noti_camera_open));
            }
            RemoteViews stopView = buildActionView(context, R.string.durec_common_stop,
                    createBroadcastIntent(context,
                            "com.melteza.duvideorecorder2018.notification.STOP_RECORD"));
            // Button order per phase: RECORDING gives pause, stop, camera; PAUSED gives resume,
            // stop, camera; STOPPED gives start, camera, end. Only STOPPED offers end, whose
            // CLOSE_NOTIFICATION leads to quit().
            switch (state)
            {
                case RECORDING:
                    remoteViews.addView(R.id.buttons, buildActionView(context,
                            R.string.durec_recorder_noti_pause,
                            createBroadcastIntent(context,
                                    "com.melteza.duvideorecorder2018.notification.PAUSE_RECORD")));
                    remoteViews.addView(R.id.buttons, stopView);
                    remoteViews.addView(R.id.buttons, cameraView);
                    break;
                case PAUSED:
                    remoteViews.addView(R.id.buttons, buildActionView(context,
                            R.string.durec_recorder_noti_resume,
                            createBroadcastIntent(context,
                                    "com.melteza.duvideorecorder2018.notification.RESUME_RECORD")));
                    remoteViews.addView(R.id.buttons, stopView);
                    remoteViews.addView(R.id.buttons, cameraView);
                    break;
                case STOPPED:
                    RemoteViews startView = buildActionView(context,
                            R.string.durec_recorder_noti_start,
                            createBroadcastIntent(context,
                                    "com.melteza.duvideorecorder2018.notification.START_RECORD"));
                    RemoteViews quitView = buildActionView(context,
                            R.string.durec_recorder_noti_end,
                            createBroadcastIntent(context,
                                    "com.melteza.duvideorecorder2018.notification.CLOSE_NOTIFICATION"));
                    remoteViews.addView(R.id.buttons, startView);
                    remoteViews.addView(R.id.buttons, cameraView);
                    remoteViews.addView(R.id.buttons, quitView);
                    break;
                default:
                    break;
            }
        } else if (type == 1)
        {
            // The video result row is watch, share, delete, in that order; all three act on
            // videoPath when handled.
            RemoteViews watchView = buildActionView(context, R.string.durec_recorder_rsl_noti_watch,
                    createBroadcastIntent(context,
                            "com.melteza.duvideorecorder2018.notification.WATCH"));
            RemoteViews shareView = buildActionView(context, R.string.durec_common_share,
                    createBroadcastIntent(context,
                            "com.melteza.duvideorecorder2018.notification.SHARE"));
            RemoteViews deleteView =
                    buildActionView(context, R.string.durec_common_delete,
                            createBroadcastIntent(context,
                                    "com.melteza.duvideorecorder2018.notification.DELETE"));
            remoteViews.addView(R.id.buttons, watchView);
            remoteViews.addView(R.id.buttons, shareView);
            remoteViews.addView(R.id.buttons, deleteView);
        }
        return remoteViews;
    }

    /**
     * Each button is its own small RemoteViews, and the click intent sits on the same text view
     * that shows the label.
     */
    private RemoteViews buildActionView(Context context, int resId, PendingIntent intent)
    {
        Resources resources = context.getResources();
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.durec_noti_action_layout);
        remoteView.setTextViewText(R.id.action_view, resources.getString(resId));
        remoteView.setOnClickPendingIntent(R.id.action_view, intent);
        return remoteView;
    }

    final PendingIntent createBroadcastIntent(Context context, String action)
    {
        // An explicit component plus package keeps the broadcast inside this app's DuReceiver.
        Intent intent = new Intent(context, DuReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        // Using action.hashCode() as the request code gives each action its own PendingIntent.
        // Rebuilding a notification with the same action reuses that PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it instead of making a new one.
        return PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void startRecording()
    {
        Logger.info("RecNotification", "click RECORD to start record");
        // Taps during a countdown are ignored entirely: no status bar collapse and no tracking.
        if (!countingDown)
        {
            if (recordService != null)
            {
                // The audio preference is pushed to the controller before startRecord, so a change
                // made since the last recording applies to this one.
                recordService.setAudioEnabled(
                        RecordSettings.getInstance(context).isAudioEnabled());
                recordService.startRecord();
                // Set right after startRecord is called, whether or not recording actually begins.
                AppSettings.setHasRecorded(true);
            } else
            {
                Logger.info("RecNotification", "start record exceptionally!");
                // Without a controller the controls are stale, so 201 is removed rather than left
                // showing a start button that cannot work.
                cancelNotification(201);
            }
            collapseStatusBar(DuRecorderApplication.getAppContext());
            trackEvent("record_start");
        }
    }

    private void pauseRecording()
    {
        Logger.info("RecNotification", "click PAUSE to pause record");
        // As with resume and stop, a missing controller only skips the call; the panel still
        // collapses and the event is still tracked.
        if (recordService != null)
        {
            recordService.pauseRecord();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        trackEvent("record_pause");
    }

    private void resumeRecording()
    {
        Logger.info("RecNotification", "click RESUME to resume record");
        if (recordService != null)
        {
            recordService.resumeRecord();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        trackEvent("record_continue");
    }

    private void stopRecording()
    {
        Logger.info("RecNotification", "click STOP to stop record");
        if (recordService != null)
        {
            recordService.stopRecord();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        trackEvent("record_stop");
    }


    private void switchCamera()
    {
        // The toggle flips first. The camera is then started or stopped only if its visibility
        // differs, so camera_open or camera_close is tracked only on a real change. This method
        // does not repost 201, so the camera label is not updated here.
        if (cameraIdle)
        {
            cameraOn = !cameraOn;
            if (cameraOn)
            {
                if (!FloatingCameraManager.getInstance(context).isShowing())
                {
                    FloatingCameraManager.getInstance(context).start();
                    trackEvent("camera_open");
                }
            } else
            {
                if (FloatingCameraManager.getInstance(context).isShowing())
                {
                    FloatingCameraManager.getInstance(context).stop();
                    trackEvent("camera_close");
                }
            }
            collapseStatusBar(DuRecorderApplication.getAppContext());
        } else
        {
            Logger.info("RecNotification", "Camera is opening or closing");
        }
    }

    public void cancelNotification(int id)
    {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(id);
    }

    public void quit()
    {
        Logger.info("RecNotification",
                "click EXIT to quit app , coutdowning:" + countingDown + " showing:" + showing);
        // Runs only while the notification is showing and no countdown is active; otherwise it
        // only logs.
        if (!countingDown && showing)
        {
            if (recordService != null)
            {
                Logger.info("RecNotification", "unbind service, cancel record.");
                // Teardown order: mark the phase stopped, cancel the recording, detach the
                // listener, release the controller and drop the reference, then save the camera
                // choice, stop camera events, close the floating camera and window, and broadcast
                // QUIT_APP locally.
                state = RecordingState.STOPPED;
                recordService.cancelRecord();
                recordService.removeListener(listener);
                recordService.release();
                recordService = null;
                // Saving the toggle here lets the next resetState restore the same camera choice.
                RecordSettings.getInstance(context).setCameraEnabled(cameraOn);
                unregisterCameraReceiver();
                FloatingCameraManager.release();
                FloatingWindowManager.getInstance(context).quit();
                Intent intent = new Intent("com.melteza.duvideorecorder2018.action.QUIT_APP");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else
            {
                // This branch only logs; 201 is still cancelled and showing cleared below.
                if (recordService == null)
                {
                    Logger.error("RecNotification","failed to release service because of mDuRecordService");
                }
            }
            // Clearing showing after the cancel lets a later showNotification schedule a fresh
            // init task.
            cancelNotification(201);
            showing = false;
        }
    }

    private void registerCameraReceiver()
    {
        IntentFilter filter = new IntentFilter(
                "com.melteza.duvideorecorder2018.action.CAMERA_STATE_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(cameraStateReceiver, filter);
    }

    private void unregisterCameraReceiver()
    {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cameraStateReceiver);
    }

    /**
     * Uses reflection on the status bar system service: collapse() up to JELLY_BEAN (API 16),
     * collapsePanels() after. Any failure, such as a missing method or a refused call, is printed
     * and otherwise ignored.
     */
    private static void collapseStatusBar(Context context)
    {
        try
        {
            Object statusBarService = context.getSystemService("statusbar");
            Method method;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
            {
                method = statusBarService.getClass().getMethod("collapse");
            } else
            {
                method = statusBarService.getClass().getMethod("collapsePanels");
            }
            method.invoke(statusBarService);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Handles every action string built in this class, plus CHECK, which no builder here creates.
     * Video actions cancel 202 even when videoPath is null. WATCH_SCREENSHOT leaves 203 posted,
     * while delete and share cancel it. ServiceReporter.report runs after every call, unknown
     * actions included.
     */
    public void onNotificationAction(Context context, String action)
    {
        if ("com.melteza.duvideorecorder2018.notification.START_RECORD".equals(action))
        {
            startRecording();
        } else if ("com.melteza.duvideorecorder2018.notification.PAUSE_RECORD".equals(action))
        {
            pauseRecording();
        } else if ("com.melteza.duvideorecorder2018.notification.RESUME_RECORD".equals(action))
        {
            resumeRecording();
        } else if ("com.melteza.duvideorecorder2018.notification.STOP_RECORD".equals(action))
        {
            stopRecording();
        } else if ("com.melteza.duvideorecorder2018.notification.SWITCH_CAMERA".equals(action))
        {
            switchCamera();
        } else if ("com.melteza.duvideorecorder2018.notification.CLOSE_NOTIFICATION".equals(action))
        {
            quit();
            // The exit event is tracked even when quit() returned early because of a countdown or
            // because the notification was not showing.
            trackEvent("exit");
        } else if ("com.melteza.duvideorecorder2018.notification.WATCH".equals(action) ||
                "com.melteza.duvideorecorder2018.notification.CHECK".equals(action))
        {
            if (videoPath != null)
            {
                VideoActionHelper.playVideoByPath(this.context, videoPath, "notification");
                // The heads-up preview is closed only when the action actually ran on a path.
                dismissPreview();
            } else
            {
                Logger.info("RecNotification",
                        "WATCH VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(202);
            collapseStatusBar(this.context);
            // Passing a null label differs from the one-argument overload, which labels the event
            // "noti".
            trackEvent("video_click", null);
        } else if ("com.melteza.duvideorecorder2018.notification.SHARE".equals(action))
        {
            if (videoPath != null)
            {
                VideoActionHelper.shareExistingVideo(this.context, videoPath);
                dismissPreview();
            } else
            {
                Logger.info("RecNotification",
                        "SHARE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(202);
            collapseStatusBar(this.context);
            trackEvent("share", "noti");
        } else if ("com.melteza.duvideorecorder2018.notification.DELETE".equals(action))
        {
            if (videoPath != null)
            {
                // Only a confirmation is requested here, yet 202 is cancelled right away whatever
                // the user then chooses.
                VideoActionHelper.confirmVideoDelete(this.context, videoPath, "record_details");
                dismissPreview();
            } else
            {
                Logger.info("RecNotification",
                        "DELETE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(202);
            collapseStatusBar(this.context);
            trackEvent("local_delete", null);
        } else if ("com.melteza.duvideorecorder2018.notification.WATCH_SCREENSHOT".equals(action))
        {
            // Unlike delete and share, this neither cancels 203 nor collapses the panel.
            LocalScreenshotOperator.watchScreenshot(this.context, screenshotPath);
        } else if ("com.melteza.duvideorecorder2018.notification.DELETE_SCREENSHOT".equals(action))
        {
            LocalScreenshotOperator.confirmDeleteScreenshot(this.context, screenshotPath);
            cancelNotification(203);
            collapseStatusBar(this.context);
        } else if ("com.melteza.duvideorecorder2018.notification.SHARE_SCREENSHOT".equals(action))
        {
            LocalScreenshotOperator.shareScreenshot(this.context, screenshotPath);
            cancelNotification(203);
            collapseStatusBar(this.context);
        }
        ServiceReporter.getInstance(this.context).report();
    }


    /**
     * Safe to call with no preview, or with one already hidden.
     */
    private void dismissPreview()
    {
        if (preview != null && preview.isShowing())
        {
            preview.dismiss();
        }
    }

    private void trackEvent(String action)
    {
        // Fixed category "record_details" with the label "noti"; the two-argument overload below
        // lets the caller choose the label.
        EventTracker.getInstance().trackEvent(
                "record_details", action, "noti");
    }

    private void trackEvent(String action, String label)
    {
        EventTracker.getInstance().trackEvent("record_details"
                , action, label);
    }

}
