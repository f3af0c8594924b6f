package com.valnovik.rideweather.activity.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnovik.rideweather.R;

/**
 * Shows the introduction once. The flag is stored as soon as it is shown, so dismissing it in any
 * way counts as seen.
 */
public class IntroAction {
    private static final String INTRO_KEY = "com.valnovik.intro.v1";

    private final Activity activity;

    public IntroAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the introduction was shown by this call.
     */
    public boolean showIfNeeded() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.getBoolean(INTRO_KEY, false)) {
            return false;
        }
        prefs.edit().putBoolean(INTRO_KEY, true).commit();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.intro_title)
                .setMessage(R.string.intro_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
