/*
 * Holds one Strava stream: its type name and its raw data values, which StravaStreams casts
 * according to the type.
 */
package com.valnovik.rideweather.services.strava.model;

import java.util.List;

public class StravaStream {
    private String type;
    private List<Object> data;

    public String getType() {
        return type;
    }

    public List<Object> getData() {
        return data;
    }
}
