/*
 * Exposes a list of activity summaries as ActivitySummaries. The list is stored and returned as
 * given, so later changes to the caller's list show through.
 */
package com.valnovik.rideweather.services.strava.model;

import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.List;

public class StravaActivities implements ActivitySummaries {

    private List<? extends ActivitySummary> summaries;

    public StravaActivities(List<? extends ActivitySummary> summaries) {
        this.summaries = summaries;
    }

    public List<? extends ActivitySummary> getActivitySummaries() {
        return summaries;
    }
}
