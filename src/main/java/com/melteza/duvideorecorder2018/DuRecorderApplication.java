/*
 * Process-wide startup. attachBaseContext installs MultiDex before anything else loads. onCreate
 * initialises Firebase and the analytics SDK, stores the static application context, sets server
 * URLs, the background executor and the statistics hooks, reports liveness, runs AppStarter and
 * push setup, starts DaemonService, schedules a repeating twelve-hour alive broadcast to
 * DuReceiver, applies the saved language and opens an EventTracker session. Each configuration
 * change applies the language again and is passed on to RecorderController.
 */
package com.melteza.duvideorecorder2018;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.appalytic.android.Appalytic;
import com.appalytic.android.AppalyticOptions;
import com.appalytic.android.AppalyticPolicyEncryptor;
import com.dianxinos.b.c.g_2;
import com.google.firebase.FirebaseApp;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.prefs.ServerConfig;
import com.melteza.duvideorecorder2018.main.utils.LanguageUtils;
import com.melteza.duvideorecorder2018.main.picture.manager.PictureManager;
import com.melteza.duvideorecorder2018.main.recorder.RecorderController;
import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.startup.AppStarter;
import com.melteza.duvideorecorder2018.util.ChannelUtils;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

public class DuRecorderApplication extends Application {

    private static Context appContext;

    private PictureManager pictureManager = new PictureManager();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes from secondary dex files can load once
        // onCreate runs.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAppalytic();

        // Assigned only after initAppalytic, so getAppContext returns null during that call and
        // before onCreate.
        appContext = this;

        ServerConfig.initUrls(getApplicationContext());

        // Init background executor
        BackgroundExecutor.init();

        // 初始化统计
        initStatistics();

        ServiceReporter.getInstance(appContext).reportPastaAlive();

        AppStarter.start(this);

        initPushService();

        // 启动daemon
        DaemonService.startDaemon(getApplicationContext());

        schedulePastaAlive();

        applyStoredLanguage();

        // 内部统计启动
        EventTracker.getInstance().startSession();

    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the saved language again after each configuration change, before RecorderController
        // sees the new configuration.
        applyStoredLanguage();
        RecorderController.getInstance(this).onConfigurationChanged(newConfig);
    }

    private void applyStoredLanguage() {
        String language = AppSettings.getAppLanguage(null);
        // A null result leaves the current language untouched.
        if(language != null) {
            LanguageUtils.setLanguage(language);
        }
    }

    private void schedulePastaAlive() {
        Intent intent = new Intent(getApplicationContext(), DuReceiver.class);
        intent.setAction("action_pasta_alive");

        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch,
        // so a later setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // First delivery is due immediately; INTERVAL_HOUR*12 is 43,200,000 ms, and RTC_WAKEUP
        // wakes the device for each delivery.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR*12, pendingIntent);
    }

    private void initPushService() {
        g_2 config = new g_2();
        config.a = getApplicationContext();
        config.b = false;
        config.d = "prod";
        com.dianxinos.notify.ui.b_2.a(config);
    }

    private void initStatistics() {
        com.a.a.a_2.a(this, sdkKeySecondary);
        com.a.a.a_2.a(com.dianxinos.a.a.e.a(getApplicationContext()));
        com.a.a.a_2.a(false);
        com.a.a.a_2.b(false);
        com.a.a.a_2.d(true);
        com.a.a.a_2.c(false);
        com.a.a.a_2.a("PackageName", getPackageName());
        com.a.a.a_2.b(ChannelUtils.getChannelId(getApplicationContext()));
    }

    private void initAppalytic() {
        FirebaseApp.initializeApp(this);

        AppalyticOptions options = new AppalyticOptions.Builder(this)
                .withDevKey("YOUR_APPALYTIC_DEV_KEY")
                .attachFirebaseApp()
                .enableRetrieveDeviceId().enablePolicyData()
                .withPolicyEncryptor(AppalyticPolicyEncryptor.AES)
                .build();
        Appalytic.initialize(this, options);
        Appalytic.getInstance().identifyUser();
    }


    private static String sdkKeyPrimary = "YOUR_SDK_KEY_PRIMARY";
    private static String sdkKeySecondary = "YOUR_SDK_KEY_SECONDARY";
}
