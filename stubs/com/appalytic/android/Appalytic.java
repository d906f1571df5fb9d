/*
 * Stand-in for the Appalytic SDK (com.appalytic.android), which no registry serves. There is no
 * Appalytic server here: starting it, user identification and message topics only log.
 */
package com.appalytic.android;

import android.content.Context;
import android.util.Log;

public class Appalytic {

    private static final Appalytic INSTANCE = new Appalytic();

    public static void initialize(Context context, AppalyticOptions options) {
        Log.i("Appalytic", "initialized for " + context.getPackageName());
    }

    public static Appalytic getInstance() {
        return INSTANCE;
    }

    public void identifyUser() {
        Log.i("Appalytic", "identify user");
    }

    public void syncSubcribedMessageTopics(boolean subscribe) {
        Log.i("Appalytic", "sync message topics, subscribe " + subscribe);
    }
}
