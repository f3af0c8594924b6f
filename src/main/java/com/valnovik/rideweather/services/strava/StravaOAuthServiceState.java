package com.valnovik.rideweather.services.strava;

import android.content.SharedPreferences;

import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;

/**
 * Strava tokens, stored under the owning provider's id, so the VeloViewer delegate keeps its own.
 */
public class StravaOAuthServiceState extends OAuthServiceState {

    StravaOAuthServiceState(RouteProviderService service, SharedPreferences preferences) {
        super(service, preferences);
    }
}
