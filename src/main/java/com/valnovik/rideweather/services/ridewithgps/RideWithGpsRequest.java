/*
 * Maps each RideWithGps API call to a path template under the base address and fills in its
 * placeholders.
 */
package com.valnovik.rideweather.services.ridewithgps;

import com.google.common.net.UrlEscapers;

import java.text.MessageFormat;

enum RideWithGpsRequest {
    RETRIEVE_USER("/users/current.json"),
    LIST_TRIPS("/users/{0}/trips.json"),
    RETRIEVE_TRIP("/trips/{0}.json"),
    RETRIEVE_ROUTE("/routes/{0}.json"),
    LIST_ROUTES("/users/{0}/routes.json"),
    LIST_FAVOURITE_ROUTES("/users/{0}/favorites.json"),
    LIST_CLUBS("/users/{0}/clubs.json"),
    LIST_CLUB_ROUTES("/clubs/{0}/routes.json");

    private final String absoluteUri;

    RideWithGpsRequest(String uri) {
        this.absoluteUri = RideWithGps.BASE_URI + uri;
    }

    /**
     * Each argument is turned into a string and path-escaped before formatting, so
     * LIST_TRIPS.absoluteUri(12345) gives ".../users/12345/trips.json" with no digit grouping, and
     * a slash inside an id cannot add a path segment.
     */
    public String absoluteUri(Object... arguments) {
        final Object[] escaped = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            escaped[i] = UrlEscapers.urlPathSegmentEscaper()
                    .escape(arguments[i].toString());
        }
        return MessageFormat.format(absoluteUri, escaped);
    }
}
