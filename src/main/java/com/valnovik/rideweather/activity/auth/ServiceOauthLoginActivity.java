/*
 * Runs an OAuth login inside an embedded web view. Cookies are removed first, and only in that
 * callback is the web view configured and pointed at the provider's authorization URL, so an
 * earlier session's cookies do not carry over. The client intercepts the provider's callback URL,
 * exchanges its code for an authorization and saves it. It then forwards to the route list with
 * the provider and any route location from the launching intent. Until the first page finishes,
 * the web view stays invisible behind a progress bar, and each finished page has configured
 * elements hidden.
 */
package com.valnovik.rideweather.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.Services;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.activity.open.OpenIntent;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;
import com.valnovik.rideweather.activity.web.Cookies;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthService;
import com.valnovik.rideweather.view.ErrorNotification;

public class ServiceOauthLoginActivity extends AnalyticsActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth_login);
        webView = findViewById(R.id.webView);
        // JavaScript is needed both by the provider's login page and by the element-hiding scripts
        // run in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        // Kept invisible until the first page finishes, so the user sees the progress bar instead
        // of a half-loaded page.
        webView.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getParent().requestLayout();
        // initializeWebView runs only after the removal callback, whatever Boolean it reports.
        Cookies.removeAll(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                initializeWebView();
            }
        });
    }

    protected void initializeWebView() {
        RouteProviderService providerService = Services.service(this);
        OauthService oauthService = providerService.oauthService();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Callback URLs are never loaded in the web view. true is returned whether the
                // code exchange succeeds, fails or is skipped.
                if (oauthService.isCallback(url)) {
                    String authCode = oauthService.getCallbackAuthCode(url);
                    // No auth code: the activity closes without a message.
                    if (authCode == null) {
                        finish();
                    } else {
                        oauthService.retrieveAuthorization(authCode, new Consumer<OauthAuthorization>() {
                                    @Override
                                    public void accept(OauthAuthorization auth) {
                                        oauthService.saveAuthorization(auth);
                                        // Any route location the activity was launched with is
                                        // copied onto the route-list intent, so it survives the
                                        // login detour.
                                        RouteLocation routeLocation = OpenIntent.load(getIntent());
                                        Intent intent = new Intent(ServiceOauthLoginActivity.this, ListRoutesActivity.class);
                                        Services.service(intent, providerService);
                                        OpenIntent.save(intent, routeLocation);
                                        analytics.logSignIn(providerService);
                                        analytics.completeAuthentication(providerService);
                                        finish();
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void failed(Throwable e) {
                                        Log.e(ServiceOauthLoginActivity.class.getSimpleName(), "retrieveAuthenticationToken", e);
                                        // Unlike OAuthCallbackActivity, a failed exchange leaves
                                        // this activity open after the error is shown.
                                        new ErrorNotification(ServiceOauthLoginActivity.this, "Failed to retrieve auth token")
                                                .show(e);
                                    }
                                });
                    }
                    return true;
                }
                // All non-callback URLs are loaded by the web view itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, redirects included. Each selector becomes a
                // script such as document.querySelector('#x').style.display = 'none'; with a null
                // callback, any script result or error is ignored.
                for (String selector: oauthService.hiddenElementSelectors()) {
                    webView.evaluateJavascript(String.format("document.querySelector('%s').style.display = 'none';", selector), null);
                }
                // This switch happens only on the first finished page; later loads find the view
                // already visible.
                if (webView.getVisibility() == View.INVISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.getParent().requestLayout();
                }
            }
        });
        webView.loadUrl(oauthService.authorizationUrl());
    }

}
