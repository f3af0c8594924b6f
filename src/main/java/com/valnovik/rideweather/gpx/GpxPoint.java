/*
 * Immutable track point holding latitude, longitude, elevation and an epoch timestamp, which the
 * other classes treat as milliseconds.
 */
package com.valnovik.rideweather.gpx;

public class GpxPoint {
    /**
     * Sentinel for a missing elevation, compared with == by readers of getElevation; it is the
     * smallest positive double, not a negative value.
     */
    public static final double ELEVATION_NONE = Double.MIN_VALUE;
    private final double latitude;
    private final double longitude;
    private final Double elevation;
    private final long epochTime;

    public GpxPoint(double latitude, double longitude, double elevation, long epochTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
        this.epochTime = epochTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getElevation() {
        return elevation == null ? ELEVATION_NONE : elevation;
    }

    public long getEpochTime() {
        return epochTime;
    }

}
