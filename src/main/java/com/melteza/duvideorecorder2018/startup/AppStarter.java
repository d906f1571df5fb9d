package com.melteza.duvideorecorder2018.startup;

import android.app.Application;

import com.melteza.duvideorecorder2018.util.Logger;

/**
 * The start-up step run once per process after the reporters are up: it logs the start.
 */
public class AppStarter {

    public static void start(Application application) {
        Logger.info("AppStarter", "started " + application.getPackageName());
    }
}
