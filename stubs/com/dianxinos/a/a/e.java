/*
 * Stand-in for the analytics SDK's device token (obfuscated com.dianxinos.a.a.e), not served by
 * any registry: the token is a random id kept in the app's preferences.
 */
package com.dianxinos.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class e {

    private e() {
    }

    public static String a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("analytics_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
