package com.melteza.duvideorecorder2018.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first.
 */
public class ActivityStack {

    /**
     * All threads share this list through the synchronized add and remove. It holds strong
     * references, so an Activity stays listed until remove is called.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }
}
