/*
 * Adds a user object to the base response's error field; getUser returns null when no user was
 * set.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

public class RideWithGpsUserResponse extends RideWithGpsResponse {

    private RideWithGpsUser user;

    public RideWithGpsUser getUser() {
        return user;
    }
}
