package com.valnovik.rideweather.activity.info;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.web.WebViewActivity;

/**
 * Subscription terms page, opened from the account and purchase screens.
 */
public class SubscriptionTermsActivity extends WebViewActivity {
    @Override
    protected int title() {
        return R.string.page_subscription_terms;
    }

    @Override
    protected String url() {
        return "file:///android_asset/subscription_terms.html";
    }
}
