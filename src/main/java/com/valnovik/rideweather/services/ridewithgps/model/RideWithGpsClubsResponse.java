/*
 * Wraps a list of clubs. getClubs returns an empty immutable list instead of null when no results
 * were set.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class RideWithGpsClubsResponse {
    private List<RideWithGpsClub> results;

    public List<RideWithGpsClub> getClubs() {
        return MoreObjects.firstNonNull(results, ImmutableList.of());
    }
}
