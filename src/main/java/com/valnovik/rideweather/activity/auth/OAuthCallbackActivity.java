/*
 * Handles an OAuth redirect that arrives as the intent's data URI. The first located provider
 * whose OAuth service recognizes the URI as its callback gets its auth code extracted. The code is
 * exchanged asynchronously for an authorization, which is saved before the route list opens for
 * that provider. A missing URI, an unclaimed URI or a missing code just finishes the activity.
 */
package com.valnovik.rideweather.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.Services;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;
import com.valnovik.rideweather.analytics.Analytics;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthService;
import com.valnovik.rideweather.view.ErrorNotification;

public class OAuthCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        // The first provider that claims the URI wins. Providers without an OAuth service return
        // null and are skipped.
        for (RouteProviderService service : RouteProviderServiceLocator.services(this)) {
            OauthService oauthService = service.oauthService();
            if (oauthService == null) {
                continue;
            }
            if (oauthService.isCallback(uri.toString())) {
                completeLogin(service, oauthService, uri);
                return;
            }
        }
        // Reached only when no provider recognized the URI as its callback.
        finish();
    }

    private void completeLogin(RouteProviderService providerService, OauthService oauthService,
                               Uri uri) {
        String authCode = oauthService.getCallbackAuthCode(uri.toString());
        // A callback without an auth code ends the flow silently.
        if (authCode == null) {
            finish();
            return;
        }
        // The exchange is asynchronous, so the activity stays open until accept or failed runs.
        oauthService.retrieveAuthorization(authCode, new Consumer<OauthAuthorization>() {
            @Override
            public void accept(OauthAuthorization auth) {
                oauthService.saveAuthorization(auth);
                new Analytics(OAuthCallbackActivity.this).completeAuthentication(providerService);
                Intent intent = new Intent(OAuthCallbackActivity.this, ListRoutesActivity.class);
                // Attaches the provider to the intent so the route list is opened for the provider
                // that just signed in.
                Services.service(intent, providerService);
                new Analytics(OAuthCallbackActivity.this).logSignIn(providerService);
                // Finishing first keeps this callback activity off the back stack. The intent was
                // already built, so starting it afterwards still works.
                finish();
                startActivity(intent);
            }

            @Override
            public void failed(Throwable e) {
                Log.e(OAuthCallbackActivity.class.getSimpleName(), "retrieveAuthenticationToken", e);
                new ErrorNotification(OAuthCallbackActivity.this, "Failed to retrieve auth token")
                        .show(e, () -> {
                            finish();
                        });
            }
        });
    }
}
