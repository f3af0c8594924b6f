package com.valnovik.rideweather.activity.legal;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.web.WebViewActivity;

/**
 * Privacy policy page, opened by links to http://privacy-policy.
 */
public class DisplayPrivacyPolicyActivity extends WebViewActivity {
    @Override
    protected int title() {
        return R.string.page_privacy_policy;
    }

    @Override
    protected String url() {
        return "file:///android_asset/privacy_policy.html";
    }
}
