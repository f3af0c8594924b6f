/*
 * Holds a user's id as a Long and returns it as text for the User interface. getUserId throws
 * NullPointerException when id is null.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.valnovik.rideweather.services.User;

public class RideWithGpsUser implements User {
    private Long id;

    public Long getId() {
        return id;
    }

    @Override
    public String getUserId() {
        return id.toString();
    }
}
