/*
 * Exposes a fixed list of activity summaries as ActivitySummaries, copying the caller's list at
 * construction so later changes to it are not seen.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.List;

public class RideWithGpsActivities implements ActivitySummaries {
    private List<? extends ActivitySummary> summaries;

    public RideWithGpsActivities(List<? extends ActivitySummary> summaries) {
        // ImmutableList.copyOf throws NullPointerException if the list or any element in it is
        // null.
        this.summaries = ImmutableList.copyOf(summaries);
    }

    @Override
    public List<? extends ActivitySummary> getActivitySummaries() {
        return summaries;
    }
}
