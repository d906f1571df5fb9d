package com.pelrabex.android;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Finds the splash layouts and ids by name, and builds the AdMob request.
 */
public class ViewHelper {

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static AdRequest getAdmobRequest() {
        return new AdRequest.Builder().build();
    }
}
