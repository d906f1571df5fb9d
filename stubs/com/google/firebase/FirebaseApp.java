/*
 * Stand-in for Firebase's FirebaseApp (the Firebase AARs are not served by the registries this
 * build uses). It only remembers that it was initialised.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
