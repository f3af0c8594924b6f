package com.valnovik.rideweather.services.runkeeper.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * One page of the fitness activity feed.
 */
public class RunkeeperActivitiesResponse {
    private List<RunkeeperActivitySummary> items;

    public List<RunkeeperActivitySummary> getItems() {
        // A missing items field yields an empty list.
        return MoreObjects.firstNonNull(items, ImmutableList.of());
    }
}
