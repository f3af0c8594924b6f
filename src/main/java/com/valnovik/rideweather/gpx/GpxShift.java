/*
 * Moves a path in time so its first point starts at startTime, keeping every gap between points;
 * e.g. with the first point at 1000 and startTime 5000, a point at 4000 becomes 8000.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class GpxShift {

    private final long startTime;

    public GpxShift(long startTime) {
        this.startTime = startTime;
    }

    public List<GpxPoint> apply(List<GpxPoint> points) {
        ImmutableList.Builder<GpxPoint> builder = ImmutableList.builder();
        if (points.size() > 0) {
            long offset = points.get(0).getEpochTime();
            if (offset == startTime) {
                // Input that is already aligned is returned as the same list instance; in every
                // other case, including an empty list, a new immutable list is returned.
                return points;
            }
            for (GpxPoint point : points) {
                long relative = point.getEpochTime() - offset;
                GpxPoint newPoint = new GpxPoint(point.getLatitude(), point.getLongitude(), point.getElevation(), startTime + relative);
                builder.add(newPoint);
            }
        }
        return builder.build();
    }

}
