package com.valnovik.rideweather.activity.legal;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.web.WebViewActivity;

/**
 * Terms of service page, opened by links to http://terms-of-service.
 */
public class DisplayTermsOfServiceActivity extends WebViewActivity {
    @Override
    protected int title() {
        return R.string.page_terms_of_service;
    }

    @Override
    protected String url() {
        return "file:///android_asset/terms_of_service.html";
    }
}
