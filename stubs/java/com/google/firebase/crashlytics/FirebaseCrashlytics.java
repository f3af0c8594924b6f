// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): the real library needs Play
// services and a Firebase project, and is not served here. It only logs; written from the app's callers.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Logs the user id to android.util.Log; nothing is sent anywhere.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String id) {
        Log.i("FirebaseCrashlytics", "user id: " + id);
    }
}
