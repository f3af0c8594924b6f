package com.valnovik.rideweather.services.underarmour;

import com.google.common.collect.ImmutableMap;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;

import java.util.Map;

/**
 * Constants and headers shared by the Underarmour API requests.
 */
class Underarmour {

    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String SECRET = "YOUR_CLIENT_SECRET";

    static final String BASE_URI = "https://api.ua.com/v7.1";

    static Map<String, String> headers(OauthAuthorization authorization) {
        // Every call names the client in Api-Key besides the user's bearer token.
        return ImmutableMap.of("Api-Key", CLIENT_ID,
                "Authorization", String.format("Bearer %s", authorization.getToken()));
    }

    private Underarmour() {
    }
}
