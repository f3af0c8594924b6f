/*
 * One track point: latitude, longitude, a time offset t that KomootTourResponse adds to the tour
 * date, and an altitude that may be null.
 */
package com.valnovik.rideweather.services.komoot.model;

public class KomootCoordinate {
    private double lat;
    private double lng;
    private long t;
    private Double alt;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getT() {
        return t;
    }

    public Double getAlt() {
        return alt;
    }
}
