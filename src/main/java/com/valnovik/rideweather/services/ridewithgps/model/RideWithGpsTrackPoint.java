/*
 * Package-private fields read directly by RideWithGpsActivity.createPath, where e may be null and
 * t is multiplied by 1000.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

public class RideWithGpsTrackPoint {
    double y;
    double x;
    Double e;
    long t;
}
