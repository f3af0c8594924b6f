/*
 * A StravaActivitySummary subtype that adds no fields or behaviour.
 */
package com.valnovik.rideweather.services.strava.model;

public class StravaActivity extends StravaActivitySummary {

    public StravaActivity(){
        super();
    }

}
