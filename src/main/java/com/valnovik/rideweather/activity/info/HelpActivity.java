package com.valnovik.rideweather.activity.info;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.web.WebViewActivity;

/**
 * Help page shipped in the assets; its links go through DefaultWebViewClient.
 */
public class HelpActivity extends WebViewActivity {
    @Override
    protected int title() {
        return R.string.page_help;
    }

    @Override
    protected String url() {
        return "file:///android_asset/help.html";
    }
}
