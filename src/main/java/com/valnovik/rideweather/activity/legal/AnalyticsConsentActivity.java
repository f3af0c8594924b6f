package com.valnovik.rideweather.activity.legal;

import android.content.Intent;
import android.os.Bundle;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.analytics.Analytics;

/**
 * Asks whether usage analytics may be collected. Either answer is stored, which counts as explicit
 * consent; leaving without answering asks again later.
 */
public class AnalyticsConsentActivity extends AnalyticsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics_consent);
        findViewById(R.id.analytics_allow).setOnClickListener(view -> answer(true));
        findViewById(R.id.analytics_deny).setOnClickListener(view -> answer(false));
        findViewById(R.id.analytics_privacy_policy).setOnClickListener(view ->
                startActivity(new Intent(this, DisplayPrivacyPolicyActivity.class)));
    }

    private void answer(boolean enabled) {
        Analytics.setEnabled(this, enabled);
        finish();
    }
}
