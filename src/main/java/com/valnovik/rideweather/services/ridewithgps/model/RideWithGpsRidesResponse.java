/*
 * Represents one page of trips, or several merged pages, with a reported result count.
 * copyWithAdditionalPage appends a later page and keeps that page's count.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class RideWithGpsRidesResponse implements RideWithGpsPaginatedResponse<RideWithGpsRidesResponse> {
    private List<RideWithGpsRide> results;
    /**
     * After merging, this holds the latest page's reported count, not a sum of the pages.
     */
    private int results_count;

    public RideWithGpsRidesResponse() {
    }

    public RideWithGpsRidesResponse(List<RideWithGpsRide> results, int results_count) {
        this.results = results;
        this.results_count = results_count;
    }

    public List<RideWithGpsRide> getResults() {
        return MoreObjects.firstNonNull(results, ImmutableList.of());
    }

    @Override
    public int getResultsCount() {
        return results_count;
    }

    @Override
    public RideWithGpsRidesResponse copyWithAdditionalPage(RideWithGpsRidesResponse toAdd) {
        // Existing trips come first, then the added ones. A missing list on either side is treated
        // as empty.
        ImmutableList<RideWithGpsRide> list = ImmutableList.<RideWithGpsRide>builder().addAll(getResults()).addAll(toAdd.getResults()).build();
        // Builds a new response and leaves both inputs unchanged.
        return new RideWithGpsRidesResponse(list, toAdd.getResultsCount());
    }
}
