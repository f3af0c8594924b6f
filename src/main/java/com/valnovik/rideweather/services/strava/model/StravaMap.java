/*
 * Holds the two encoded polylines of a Strava map, the summary one and the full one; either may be
 * null.
 */
package com.valnovik.rideweather.services.strava.model;

public class StravaMap {
    private String summary_polyline;
    private String polyline;

    public String getSummaryPolyline() {
        return summary_polyline;
    }

    public String getPolyline() {
        return polyline;
    }
}
