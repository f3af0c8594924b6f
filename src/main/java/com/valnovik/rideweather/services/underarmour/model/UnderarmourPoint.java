/*
 * A latitude and longitude pair; the primitive fields read as 0.0 when never set.
 */
package com.valnovik.rideweather.services.underarmour.model;

public class UnderarmourPoint {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
