/*
 * Lists the events API endpoints, each holding the base URI joined with a path template.
 * absoluteUri escapes each argument as one path segment and fills the numbered placeholders with
 * MessageFormat.
 */
package com.valnovik.rideweather.services.epicrideweather.events;

import com.google.common.net.UrlEscapers;

import java.text.MessageFormat;

public enum EpicRideWeatherEventsRequest {
    LIST_EVENTS("/event"),
    RETRIEVE_EVENT("/event/{0}/{1}");

    private final String absoluteUri;

    private EpicRideWeatherEventsRequest(String uri) {
        this.absoluteUri = EpicRideWeatherEvents.BASE_URI + uri;
    }

    public String absoluteUri(Object... params) {
        Object[] escapedParams = new Object[params.length];
        for (int i = 0; i < params.length; ++i) {
            // A space becomes %20 and a slash %2F, so one argument can't add extra path levels.
            escapedParams[i] = UrlEscapers.urlPathSegmentEscaper().escape(params[i].toString());
        }
        return MessageFormat.format(absoluteUri, escapedParams);
    }
}
