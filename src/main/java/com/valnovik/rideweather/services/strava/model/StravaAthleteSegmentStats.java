/*
 * Holds the athlete's personal-record elapsed time for a segment.
 */
package com.valnovik.rideweather.services.strava.model;

public class StravaAthleteSegmentStats {
    private long pr_elapsed_time;

    public long getPrElapsedTime() {
        return pr_elapsed_time;
    }
}
