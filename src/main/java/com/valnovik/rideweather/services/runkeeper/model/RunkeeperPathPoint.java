package com.valnovik.rideweather.services.runkeeper.model;

/**
 * One point of an activity path. timestamp is seconds since the start; altitude may be absent.
 */
public class RunkeeperPathPoint {
    private double timestamp;
    private double latitude;
    private double longitude;
    private Double altitude;

    public double getTimestamp() {
        return timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Double getAltitude() {
        return altitude;
    }
}
