/*
 * Carries an error string from a response; getError returns null when no error was set.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

public class RideWithGpsResponse {
    private String error;

    public String getError() {
        return error;
    }
}
