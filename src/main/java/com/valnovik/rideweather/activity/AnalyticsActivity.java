package com.valnovik.rideweather.activity;

import android.os.Bundle;

import com.valnovik.rideweather.analytics.Analytics;

/**
 * Base activity that logs each time its screen is shown. Analytics reads consent when it is
 * created here, so a screen created before consent was given logs nothing.
 */
public class AnalyticsActivity extends StatusActivity {
    protected Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = new Analytics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.logActivated(this);
    }
}
