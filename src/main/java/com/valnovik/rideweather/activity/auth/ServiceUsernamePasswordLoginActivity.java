/*
 * Logs in with a username and password through a web page the authentication service supplies.
 * After cookies are removed, the web view loads that page, which submits by navigating to a URL
 * whose path ends in "/login". The client intercepts that URL, checks both fields and
 * authenticates asynchronously. On success it saves the credentials and forwards to the route list
 * with the provider and any route location from the launching intent. Errors go back to the page
 * through its displayError() script, and clearError() runs before each attempt.
 */
package com.valnovik.rideweather.activity.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Strings;
import com.google.common.html.HtmlEscapers;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.Services;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.activity.open.OpenIntent;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;
import com.valnovik.rideweather.activity.web.Cookies;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.User;
import com.valnovik.rideweather.services.UsernamePasswordAuthenticationService;

import java.text.MessageFormat;

public class ServiceUsernamePasswordLoginActivity extends AnalyticsActivity {
    private WebView webView;

    /**
     * Set in onCreate before the cookie callback can fire, so initializeWebView can read it.
     */
    private RouteProviderService providerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_password_login);
        providerService = Services.service(this);
        Cookies.removeAll(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                initializeWebView();
            }
        });
    }

    protected void initializeWebView() {
        // The web view is looked up and set up only after cookies are cleared, so the first page
        // loads with none.
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        UsernamePasswordAuthenticationService authService = providerService.authenticationService();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Any URL whose path ends with "/login" is handled here and never loaded. Its
                // username and password query parameters are the form input. An opaque link such
                // as mailto: has no path.
                if (uri.getPath() != null && uri.getPath().endsWith("/login")) {
                    String username = uri.getQueryParameter("username");
                    String password = uri.getQueryParameter("password");
                    // The username is checked first, so if both fields are empty only the username
                    // message appears.
                    if (Strings.isNullOrEmpty(username)) {
                        displayError("A username must be provided to login.");
                    } else if (Strings.isNullOrEmpty(password)) {
                        displayError("A password must be provided to login.");
                    } else {
                        // Clears an earlier message before the request, so only this attempt's
                        // outcome is shown.
                        webView.evaluateJavascript("clearError();", null);
                        authService.authenticate(username, password, new Consumer<User>() {
                            @Override
                            public void accept(User user) {
                                // Credentials are saved only after authentication succeeds,
                                // together with the returned user.
                                authService.saveCredentials(username, password, user);
                                RouteLocation routeLocation = OpenIntent.load(getIntent());
                                Intent intent = new Intent(ServiceUsernamePasswordLoginActivity.this, ListRoutesActivity.class);
                                Services.service(intent, providerService);
                                OpenIntent.save(intent, routeLocation);
                                analytics.logSignIn(providerService);
                                analytics.completeAuthentication(providerService);
                                finish();
                                startActivity(intent);
                            }

                            @Override
                            public void failed(Throwable e) {
                                // MessageFormat prints a null argument as "null", so an exception
                                // without a message shows "Login failed: null".
                                displayError(MessageFormat.format("Login failed: {0}", e.getMessage()));
                            }
                        });
                    }
                    // Every "/login" URL, valid or not, is blocked from loading, so the login page
                    // stays in place to show errors.
                    return true;
                }
                // Any other URL loads normally in the web view.
                return false;
            }
        });
        webView.loadUrl(authService.authorizationUrl());
    }

    private void displayError(String message) {
        // The message is HTML-escaped, so "<" becomes "&lt;", with backslashes and line breaks
        // escaped for the script, and is passed in single quotes to the page's displayError()
        // function.
        String escaped = HtmlEscapers.htmlEscaper().escape(message)
                .replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
        // Guava's HTML escaper also turns ' into &#39;, so a message such as "It's" arrives as
        // "It&#39;s" and cannot end the single-quoted script string early.
        webView.evaluateJavascript(String.format("displayError('%s')", escaped), null);
    }
}
