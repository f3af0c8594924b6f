package com.valnovik.rideweather.activity.open;

import android.net.Uri;

import java.util.List;

/**
 * Turns a provider's public web link to a route into a {@link RouteLocation}, such as
 * https://ridewithgps.com/routes/123 or https://www.komoot.com/tour/456. The provider and category
 * ids are those the providers' services use.
 */
public class RouteUriParser {

    /**
     * Null for a link that is not a known route link.
     */
    public RouteLocation parse(Uri uri) {
        String host = uri.getHost();
        List<String> segments = uri.getPathSegments();
        if (host == null || segments.size() < 2) {
            return null;
        }
        if (host.startsWith("www.")) {
            host = host.substring("www.".length());
        }
        String id = segments.get(1);
        switch (host + "/" + segments.get(0)) {
            case "ridewithgps.com/routes":
                return new RouteLocation("ridewithgps", "routes", id);
            case "ridewithgps.com/trips":
                return new RouteLocation("ridewithgps", "activities", id);
            case "komoot.com/tour":
                return new RouteLocation("komoot", "routes", id);
            case "trailforks.com/route":
                return new RouteLocation("trailforks", "routes", id);
            case "strava.com/routes":
                return new RouteLocation("strava", "routes", id);
            default:
                return null;
        }
    }
}
