/*
 * Holds the RideWithGps base address, API version and key, and builds the request headers that
 * carry them together with the user's credentials.
 */
package com.valnovik.rideweather.services.ridewithgps;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.valnovik.rideweather.services.UsernamePasswordServiceState;

import java.util.Map;

public class RideWithGps {
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String API_VERSION = "2";
    public static final String BASE_URI = "https://ridewithgps.com";

    /**
     * Marks activity URIs that name a route instead of a trip.
     */
    public static final String ROUTE_ID_PREFIX = "route:";

    /**
     * A null user name or password is sent as an empty header value.
     */
    public static Map<String, String> httpHeaders(String userName, String password) {
        return ImmutableMap.of(
                "api-key", API_KEY,
                "api-version", API_VERSION,
                "user-email", MoreObjects.firstNonNull(userName, ""),
                "user-password", MoreObjects.firstNonNull(password, "")
        );
    }

    public static Map<String, String> httpHeaders(UsernamePasswordServiceState state) {
        return httpHeaders(state.getUsername(), state.getPassword());
    }

    private RideWithGps() {
        // no instances
    }
}
