/*
 * Opens the app's own private preferences file, separate from the default shared preferences used
 * by Settings.
 */
package com.valnovik.rideweather;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static final String PREFERENCES_KEY = "com.valnovik.gpxweather.prefs";

    public static SharedPreferences load(Context context) {
        return context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    private Preferences() {
    }

}
