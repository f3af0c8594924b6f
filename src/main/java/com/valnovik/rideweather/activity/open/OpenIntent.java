package com.valnovik.rideweather.activity.open;

import android.content.Intent;

/**
 * Intent extras that ask for a route to be opened: either a provider id with that provider's
 * route URI, or a {@link RouteLocation}.
 */
public class OpenIntent {

    public static final String ROUTE_URI = "route.uri";

    public static final String ROUTE_SERVICE_ID = "route.service.id";

    private static final String ROUTE_LOCATION = "route.location";

    public static void save(Intent intent, RouteLocation location) {
        intent.putExtra(ROUTE_LOCATION, location);
    }

    /**
     * Null when the intent holds no location.
     */
    public static RouteLocation load(Intent intent) {
        return (RouteLocation) intent.getSerializableExtra(ROUTE_LOCATION);
    }

    private OpenIntent() {
    }
}
