/*
 * Holds either a route or a trip for one favourite. getRoute returns the route when it is set,
 * otherwise the trip, and Guava's firstNonNull throws NullPointerException if both are null.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.base.MoreObjects;
import com.valnovik.rideweather.model.ActivitySummary;

public class RideWithGpsFavouriteRoute {
    private RideWithGpsRoute route;
    private RideWithGpsRide trip;

    public ActivitySummary getRoute() {
        return MoreObjects.firstNonNull(route, trip);
    }
}
