/*
 * Each constant holds a full URI template; absoluteUri fills its numbered placeholders with
 * escaped arguments in order.
 */
package com.valnovik.rideweather.services.veloviewer;

import com.google.common.net.UrlEscapers;

import java.text.MessageFormat;

/**
 * The possible requests to the Veloviewer API
 */
public enum VeloviewerRequest {
    LIST_RACES("/erwRouteList.php?athleteId={0}&checksum={1}"),
    RETRIEVE_RACE("/erwRouteDetails.php?athleteId={0}&checksum={1}&raceStageId={2}");
    private final String absoluteUri;

    VeloviewerRequest(String uri) {
        this.absoluteUri = Veloviewer.BASE_URI + uri;
    }

    /**
     * Returns an absolute URI based on the given arguments
     */
    public String absoluteUri(Object... arguments) {
        Object[] args = new Object[arguments.length];
        for (int i = 0; i < arguments.length; ++i) {
            // Arguments become escaped strings before formatting, so MessageFormat applies no
            // number grouping: a long 12345 stays "12345" instead of "12,345" as it could in some
            // locales.
            args[i] = UrlEscapers.urlPathSegmentEscaper().escape(arguments[i].toString());
        }
        return MessageFormat.format(absoluteUri, args);
    }
}
