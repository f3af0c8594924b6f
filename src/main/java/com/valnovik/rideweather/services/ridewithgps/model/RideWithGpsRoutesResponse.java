/*
 * Represents one page of routes, or several merged pages, with a reported result count.
 * copyWithAdditionalPage appends a later page and keeps that page's count.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class RideWithGpsRoutesResponse implements RideWithGpsPaginatedResponse<RideWithGpsRoutesResponse> {
    private List<RideWithGpsRoute> results;
    /**
     * After merging, this holds the latest page's reported count, not a sum of the pages.
     */
    private int results_count;

    public RideWithGpsRoutesResponse() {
    }

    public RideWithGpsRoutesResponse(List<RideWithGpsRoute> results, int results_count) {
        this.results = results;
        this.results_count = results_count;
    }

    public List<RideWithGpsRoute> getResults() {
        return MoreObjects.firstNonNull(results, ImmutableList.of());
    }

    @Override
    public int getResultsCount() {
        return results_count;
    }

    @Override
    public RideWithGpsRoutesResponse copyWithAdditionalPage(RideWithGpsRoutesResponse toAdd) {
        // Existing routes come first, then the added ones. A missing list on either side is
        // treated as empty.
        ImmutableList<RideWithGpsRoute> list = ImmutableList.<RideWithGpsRoute>builder().addAll(getResults()).addAll(toAdd.getResults()).build();
        // Builds a new response and leaves both inputs unchanged.
        return new RideWithGpsRoutesResponse(list, toAdd.getResultsCount());
    }
}
