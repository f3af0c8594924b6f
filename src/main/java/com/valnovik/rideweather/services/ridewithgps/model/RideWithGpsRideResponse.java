/*
 * Wraps a single trip; getTrip returns null when none was set.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

public class RideWithGpsRideResponse {
    private RideWithGpsRide trip;

    public RideWithGpsRide getTrip() {
        return trip;
    }
}
