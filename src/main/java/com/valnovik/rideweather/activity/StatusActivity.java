package com.valnovik.rideweather.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity that knows whether it is in the foreground, between onResume and onPause, so
 * delayed work can skip a screen the user has left.
 */
public class StatusActivity extends AppCompatActivity {
    private boolean activityInForeground;

    @Override
    protected void onResume() {
        super.onResume();
        activityInForeground = true;
    }

    @Override
    protected void onPause() {
        activityInForeground = false;
        super.onPause();
    }

    public boolean isActivityInForeground() {
        return activityInForeground;
    }
}
