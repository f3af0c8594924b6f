/*
 * Holds a parsed track: a name, an optional distance (GpxReader passes null) and the track points,
 * which are copied into a Guava ImmutableList so later changes to the caller's list don't reach
 * it.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class Gpx {
    private final String name;
    private final Long distance;
    private final List<GpxPoint> points;

    public Gpx(String name, Long distance, List<GpxPoint> points) {
        this.name = name;
        this.distance = distance;
        this.points = ImmutableList.copyOf(points);
    }

    public Long getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public List<GpxPoint> getPoints() {
        return points;
    }
}
