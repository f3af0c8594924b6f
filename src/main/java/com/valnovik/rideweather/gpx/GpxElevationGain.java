/*
 * Estimates the total climb along a path, counting only rises of at least 3 m between points at
 * least 4 m apart, and returns 0 if any point lacks an elevation.
 */
package com.valnovik.rideweather.gpx;

import java.util.List;

public class GpxElevationGain {

    private static final double ELEVATION_THRESHOLD = 3d;
    private static final double DISTANCE_THRESHOLD = 4d;

    public static double approximate(List<GpxPoint> points) {
        if (points.size() < 2 || points.get(0).getElevation() == GpxPoint.ELEVATION_NONE) {
            return 0d;
        }
        double gain = 0d;
        GpxPoint last = points.get(0);
        for (int i = 1; i < points.size(); i++) {
            GpxPoint point = points.get(i);
            if (point.getElevation() == GpxPoint.ELEVATION_NONE) {
                return 0d;
            }
            if (GpxDistance.distanceInMeters(last, point) >= DISTANCE_THRESHOLD) {
                double delta = point.getElevation() - last.getElevation();
                // The reference point moves only on a rise or a drop of 3 m or more, so small
                // rises add up before they count: 100, 102, 104 m gives a gain of 4, measured from
                // 100 to 104.
                if (delta >= ELEVATION_THRESHOLD) {
                    gain += delta;
                    last = point;
                } else if (delta <= -ELEVATION_THRESHOLD) {
                    last = point;
                }
            }
        }
        return gain;
    }

}
