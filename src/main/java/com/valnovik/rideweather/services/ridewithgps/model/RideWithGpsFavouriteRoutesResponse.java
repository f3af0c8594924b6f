/*
 * Represents one page of favourites, or several merged pages, together with a reported result
 * count. copyWithAdditionalPage appends a later page's favourites and keeps that page's count.
 * getRoutes unwraps each favourite into its route or trip summary.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.List;

public class RideWithGpsFavouriteRoutesResponse implements RideWithGpsPaginatedResponse<RideWithGpsFavouriteRoutesResponse> {

    private List<RideWithGpsFavouriteRoute> results;
    /**
     * The count reported by the response. After merging it comes from the most recently added page
     * and is not a sum.
     */
    private int results_count;

    public RideWithGpsFavouriteRoutesResponse() {
    }

    public RideWithGpsFavouriteRoutesResponse(List<RideWithGpsFavouriteRoute> results, int results_count) {
        this.results = results;
        this.results_count = results_count;
    }

    public List<RideWithGpsFavouriteRoute> getResults() {
        return MoreObjects.firstNonNull(results, ImmutableList.of());
    }

    @Override
    public int getResultsCount() {
        return results_count;
    }

    @Override
    public RideWithGpsFavouriteRoutesResponse copyWithAdditionalPage(RideWithGpsFavouriteRoutesResponse toAdd) {
        // Keeps order: existing results first, then the added page. Both lists go through
        // getResults, so a missing list counts as empty.
        ImmutableList<RideWithGpsFavouriteRoute> list = ImmutableList.<RideWithGpsFavouriteRoute>builder().addAll(getResults()).addAll(toAdd.getResults()).build();
        // For example, merging 20 results with 20 more whose page reports 57 gives 40 items and a
        // count of 57.
        return new RideWithGpsFavouriteRoutesResponse(list, toAdd.getResultsCount());
    }

    public List<ActivitySummary> getRoutes() {
        final ImmutableList.Builder<ActivitySummary> builder = ImmutableList.builder();
        for (RideWithGpsFavouriteRoute route : getResults()) {
            // A favourite with neither a route nor a trip makes this loop throw
            // NullPointerException.
            builder.add(route.getRoute());
        }
        return builder.build();
    }
}
