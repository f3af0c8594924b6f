/*
 * An immutable pair of double coordinates, returned by RelativePointComputer.compute.
 */
package com.valnovik.rideweather.gpx;

public class RelativePoint {

    public final double x;
    public final double y;

    public RelativePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
