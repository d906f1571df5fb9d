/*
 * Stand-in for the Appalytic SDK (com.appalytic.android), which no registry serves. It keeps the
 * options it was started with; user identification and message topics only log.
 */
package com.appalytic.android;

import android.content.Context;
import android.util.Log;

public class Appalytic {

    private static Appalytic instance;

    private final AppalyticOptions options;

    private Appalytic(AppalyticOptions options) {
        this.options = options;
    }

    public static synchronized void initialize(Context context, AppalyticOptions options) {
        instance = new Appalytic(options);
    }

    public static synchronized Appalytic getInstance() {
        if (instance == null) {
            instance = new Appalytic(null);
        }
        return instance;
    }

    public void identifyUser() {
        Log.i("Appalytic", "identify user, device id " + (options != null && options.retrieveDeviceId));
    }

    public void syncSubcribedMessageTopics(boolean subscribe) {
        Log.i("Appalytic", "sync message topics, subscribe " + subscribe);
    }
}
