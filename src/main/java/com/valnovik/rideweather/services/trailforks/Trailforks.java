/*
 * Shared constants for the Trailforks integration: id prefixes that tag activity ids by kind, the
 * API base URI, and the app credentials sent with every request.
 */
package com.valnovik.rideweather.services.trailforks;

public class Trailforks {

    public static final String RIDE_PLAN_ID_PREFIX = "rideplan:";
    public static final String BASE_URI = "https://www.trailforks.com";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String ROUTE_ID_PREFIX = "route:";
    public static final String EVENT_ID_PREFIX = "event:";

    private Trailforks() {

    }
}
