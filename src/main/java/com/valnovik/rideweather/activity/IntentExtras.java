/*
 * Collects the intent extra keys shared between activities, plus helpers that mark an intent as an
 * authorization flow and test for that mark.
 */
package com.valnovik.rideweather.activity;

import android.content.Intent;

public class IntentExtras {

    public static final String TAG_AUTHORIZATION = "erw.isauth";

    public static final String START_TIME = "time";

    public static final String START_INDEX = "start_index";

    public static final String AVERAGE_SPEED = "average_speed";

    public static final String END_INDEX = "end_index";

    public static final String ACTIVITY_URI = "activity.uri";

    private IntentExtras() {
    }

    public static boolean isAuthorization(Intent intent) {
        // An intent that was never tagged reads as false, so this is only true after
        // tagAuthorization.
        return intent.getBooleanExtra(IntentExtras.TAG_AUTHORIZATION, false);
    }

    public static void tagAuthorization(Intent intent) {
        intent.putExtra(IntentExtras.TAG_AUTHORIZATION, true);
    }
}
