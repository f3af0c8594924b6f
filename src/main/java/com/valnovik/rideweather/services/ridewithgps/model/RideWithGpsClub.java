/*
 * Holds a club's id as a nullable Long.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

public class RideWithGpsClub {

    private Long id;

    public Long getId() {
        return id;
    }
}
