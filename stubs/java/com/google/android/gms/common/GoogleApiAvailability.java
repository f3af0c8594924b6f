// Stand-in for Google Play services base (com.google.android.gms.common): the real library needs
// Play services on a device and is not served here. Written from the app's callers.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

/**
 * Reports Play services problems; here it only logs them.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public void showErrorNotification(Context context, int errorCode) {
        Log.w("GoogleApiAvailability", "Play services error " + errorCode);
    }
}
