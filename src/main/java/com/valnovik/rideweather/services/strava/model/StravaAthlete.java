/*
 * Holds a Strava athlete's numeric id as read from the payload.
 */
package com.valnovik.rideweather.services.strava.model;

public class StravaAthlete {
    private long id;

    public long getId() {
        return id;
    }
}
