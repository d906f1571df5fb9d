/*
 * Stand-in for the Appalytic SDK's user properties (com.appalytic.android), which no registry
 * serves. isRestricted tells whether ads are off for this user: no user is restricted here.
 */
package com.appalytic.android;

import android.content.Context;

public class AppalyticProperties {

    private AppalyticProperties() {
    }

    public static AppalyticProperties with(Context context) {
        return new AppalyticProperties();
    }

    public boolean isRestricted() {
        return false;
    }
}
