package com.melteza.duvideorecorder2018.report;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melteza.duvideorecorder2018.DuReceiver;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.recorder.notification.RecordNotification;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the service's state (alive, launches, counters, environment) to the analytics SDK.
 * Counters collect until flush(); report() with no argument is the same flush. prepare() and
 * start() are the launcher shortcut's way in: show the recorder, then start a recording.
 */
public class ServiceReporter {

    private static ServiceReporter instance;

    private final Context context;
    private final Map<String, Integer> counters = new LinkedHashMap<String, Integer>();

    private ServiceReporter(Context context) {
        this.context = context;
    }

    public static synchronized ServiceReporter getInstance(Context context) {
        // One per application: a new Application (a new process) gets a new one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ServiceReporter(context.getApplicationContext());
        }
        return instance;
    }

    public static ServiceReporter from(Context context) {
        return getInstance(context);
    }

    public void reportPastaAlive() {
        report("drec_v1", "alive", 1);
        flush();
    }

    public void reportLaunch() {
        report("drec_v1", "launch", 1);
    }

    /** Adds count to the counter id of the report key. */
    public synchronized void report(String key, String id, int count) {
        String name = key + "/" + id;
        Integer old = counters.get(name);
        counters.put(name, (old == null ? 0 : old) + count);
    }

    public void report(String key, JSONObject value) {
        com.a.a.a_2.a(key, value);
    }

    public void report() {
        flush();
    }

    /** Hands every collected counter on and clears them. */
    public void flush() {
        Map<String, Integer> pending;
        synchronized (this) {
            pending = new LinkedHashMap<String, Integer>(counters);
            counters.clear();
        }
        for (Map.Entry<String, Integer> entry : pending.entrySet()) {
            String[] name = entry.getKey().split("/", 2);
            JSONObject value = new JSONObject();
            try {
                value.put("ac", name[1]);
                value.put("count", entry.getValue());
            } catch (JSONException e) {
                continue;
            }
            report(name[0], value);
        }
    }

    public void reportServiceStatus() {
        report("drec_v1", "service_on", 1);
        flush();
    }

    public void reportEnvironment() {
        JSONObject value = new JSONObject();
        try {
            value.put("ac", "env");
            value.put("sdk", Build.VERSION.SDK_INT);
            value.put("model", Build.MODEL);
            value.put("screen", ScreenUtils.getScreenWidth(context) + "x" + ScreenUtils.getScreenHeight(context));
        } catch (JSONException e) {
            return;
        }
        report("drec_json_v1", value);
    }

    /** Shows the floating recorder and its notification, its menu left closed for the recording. */
    public void prepare() {
        FloatingWindowManager.getInstance(context).show(false, "shortcut");
        RecordNotification.getInstance(context).showNotification();
    }

    /** Starts a recording the way the notification's start button does. */
    public void start() {
        Intent intent = new Intent(context, DuReceiver.class);
        intent.setAction("com.melteza.duvideorecorder2018.notification.START_RECORD");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
