/*
 * Wraps a list of summaries as ActivitySummaries by keeping an immutable copy of it.
 */
package com.valnovik.rideweather.services;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.List;

public class DefaultActivitySummaries implements ActivitySummaries {
    private List<ActivitySummary> summaries;

    public DefaultActivitySummaries(List<? extends ActivitySummary> summaries) {
        // The copy throws on a null list or null elements, as ImmutableList does, and later
        // changes to the caller's list are not seen here.
        this.summaries = ImmutableList.copyOf(Preconditions.checkNotNull(summaries));
    }

    @Override
    public List<ActivitySummary> getActivitySummaries() {
        return summaries;
    }

}
