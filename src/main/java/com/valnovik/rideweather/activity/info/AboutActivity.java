package com.valnovik.rideweather.activity.info;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.web.WebViewActivity;

/**
 * About page shipped in the assets.
 */
public class AboutActivity extends WebViewActivity {
    @Override
    protected int title() {
        return R.string.page_about;
    }

    @Override
    protected String url() {
        return "file:///android_asset/about.html";
    }
}
