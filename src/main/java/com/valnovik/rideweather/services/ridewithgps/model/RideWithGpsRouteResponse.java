/*
 * Holds either a route or a trip. Each getter returns null when its field was not set, so callers
 * need to check which one is present.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

public class RideWithGpsRouteResponse {
    private RideWithGpsRoute route;
    private RideWithGpsRide trip;

    public RideWithGpsRoute getRoute() {
        return route;
    }

    public RideWithGpsRide getTrip() {
        return trip;
    }
}
