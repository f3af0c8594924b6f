package com.valnovik.rideweather.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnovik.rideweather.Services;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;
import com.valnovik.rideweather.activity.web.DefaultWebViewClient;
import com.valnovik.rideweather.activity.web.WebViewActivity;
import com.valnovik.rideweather.services.RouteProviderService;

public class AuthConfirmationActivity extends WebViewActivity {

    private RouteProviderService routeProviderService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already non-null if base-class setup
        // calls url() or getSubTitle(), which dereference it.
        routeProviderService = Services.service(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String url() {
        return routeProviderService.getAuthConfirmation().getUri();
    }

    @Override
    protected String getSubTitle() {
        return routeProviderService.getAuthConfirmation().getTitle();
    }

    protected WebViewClient createWebViewClient() {
        return new DefaultWebViewClient(this) {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("inapp://no")) {
                    Intent intent = new Intent(getApplicationContext(), RouteProviderSelectionActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the current task's back stack, so
                    // Back from the selection screen cannot return to this page.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("inapp://yes")) {
                    // The page is finished first so it is not left on the back stack once login
                    // proceeds.
                    finish();
                    proceedWithLogin();
                    return true;
                }
                // Every other URL gets DefaultWebViewClient's handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    /**
     * Protected, so a subclass can replace how login starts once "yes" is chosen.
     */
    protected void proceedWithLogin() {
        routeProviderService.startAuthenticationWithoutConfirmationActivity(this);
    }

    @Override
    protected int title() {
        return TITLE_NONE;
    }
}
