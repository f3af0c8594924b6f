/*
 * Builds full Trailforks API URLs from fixed templates. Each constant's path is prefixed with the
 * base URI once at construction. absoluteUri fills placeholders 0 to 2 with the app id, the app
 * secret and the state's token, then fills slots from 3 on with the caller's parameters in order.
 */
package com.valnovik.rideweather.services.trailforks;

import com.google.common.net.UrlEscapers;

import java.text.MessageFormat;
import java.util.Arrays;

public enum TrailforksRequest {
    LIST_RIDE_PLANS("/api/1/rideplans?app_id={0}&app_secret={1}&token_public={2}&rows=500" +
            "&scope=basic&filter=userid::{3}"),
    LIST_RIDE_LOGS("/api/1/ridelogs?app_id={0}&app_secret={1}&token_public={2}&rows=500" +
            "&scope=stats&sort=created&order=desc&filter=userid::{3};hastrack::1"),
    RETRIEVE_RIDE_LOG("/api/1/ridelogs?app_id={0}&app_secret={1}&token_public={2}&rows=1" +
            "&scope=full&filter=userid::{3};id::{4}"),
    LIST_EVENTS("/api/1/events?app_id={0}&app_secret={1}&token_public={2}&rows=500" +
                   "&scope=basic&fields=id,title,route,event_date,distance,country_title,city_title" +
                   "&filter=hasroute::1&sort=event_date&order=desc"),
    LIST_WISHLIST_ROUTES("/api/1/routes?app_id={0}&app_secret={1}&token_public={2}&rows=500" +
                   "&scope=stats&fields=id,title,created,stats&filter=wishlist::{3}"),
    LIST_FAVOURITE_ROUTES("/api/1/routes?app_id={0}&app_secret={1}&token_public={2}&rows=500" +
                               "&scope=stats&fields=id,title,created,stats&filter=faved::{3}"),
    RETRIEVE_ROUTE("/api/1/route?app_id={0}&app_secret={1}&token_public={2}&scope=full&id={3}");

    private final String absoluteUri;

    TrailforksRequest(String uri) {
        this.absoluteUri = Trailforks.BASE_URI + uri;
    }

    public String absoluteUri(TrailforksServiceState state, Object... parameters) {
        // Copying with three extra slots makes the array long enough; the caller's values land in
        // the low slots first, but every slot is overwritten below.
        Object[] adjustedParameters = Arrays.copyOf(parameters, parameters.length + 3);
        adjustedParameters[0] = Trailforks.APP_ID;
        adjustedParameters[1] = Trailforks.APP_SECRET;
        adjustedParameters[2] = state.getToken();
        for (int i = 0; i < parameters.length; ++i) {
            // Only caller parameters are path-segment escaped, and they are turned into strings
            // first, so MessageFormat never applies number grouping: RETRIEVE_ROUTE with 12345
            // gives id=12345, not 12,345. A null parameter throws NullPointerException.
            adjustedParameters[i + 3] = UrlEscapers.urlPathSegmentEscaper().escape(parameters[i].toString());
        }
        return MessageFormat.format(absoluteUri, adjustedParameters);
    }
}
