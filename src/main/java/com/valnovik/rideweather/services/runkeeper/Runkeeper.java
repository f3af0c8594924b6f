package com.valnovik.rideweather.services.runkeeper;

import com.google.common.collect.ImmutableMap;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;

import java.util.Map;

/**
 * Constants and headers shared by the Runkeeper (Health Graph) requests.
 */
class Runkeeper {

    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String SECRET = "YOUR_CLIENT_SECRET";

    static final String BASE_URI = "https://api.runkeeper.com";
    /**
     * Authorization page and token exchange live on the web host, not the API host.
     */
    static final String AUTH_URI = "https://runkeeper.com/apps";

    static Map<String, String> headers(OauthAuthorization authorization, String mediaType) {
        return ImmutableMap.of("Authorization", String.format("Bearer %s", authorization.getToken()),
                "Accept", mediaType);
    }

    private Runkeeper() {
    }
}
