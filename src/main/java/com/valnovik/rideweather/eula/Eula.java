/*
 * Keeps an EULA-accepted flag in the activity's default shared preferences. showIfRequired reads
 * the flag and launches EulaActivity when it is absent or false. setAccepted writes it as true, so
 * later checks return false.
 */
package com.valnovik.rideweather.eula;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import com.valnovik.rideweather.activity.legal.EulaActivity;

public class Eula {
    private static final String EULA_KEY = "com.valnovik.eula.v5";

    private final Activity context;

    public Eula(Activity context) {
        this.context = context;
    }

    public void setAccepted() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(EULA_KEY, true);
        // commit writes synchronously, so a showIfRequired call made right after this already sees
        // the flag.
        editor.commit();
    }

    public boolean showIfRequired() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean eulaAccepted = prefs.getBoolean(EULA_KEY, false);
        if (!eulaAccepted) {
            // The calling activity is locked to portrait before EulaActivity is started.
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            context.startActivity(new Intent(context, EulaActivity.class));
            // true tells the caller that the EULA screen was launched.
            return true;
        }
        return false;
    }
}
