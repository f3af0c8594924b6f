/*
 * Measures distances on the Earth's surface: distanceInMeters applies the haversine formula to two
 * points, and approximate sums such distances along a path while skipping sampled points and tiny
 * steps.
 */
package com.valnovik.rideweather.gpx;

import java.util.List;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

public class GpxDistance {

    private static final long EARTH_MEAN_RADIUS = 6371000L;
    private static final double DISTANCE_BETWEEN_POINTS_THRESHOLD = 4;

    /**
     * Visits every fourth point (or every point when the list is shorter) and always the last one,
     * and a step counts only when it is at least 4 m from the last counted point. E.g. 6 points
     * visit indices 4 and then 5, and two points under 4 m apart give 0.
     */
    public static double approximate(List<GpxPoint> points) {
        if (points.size() < 2) {
            return 0;
        }
        double distance = 0.0d;
        int lastIndex = points.size() - 1;
        int increment = Math.min(4, lastIndex);
        int mark = 0;
        GpxPoint last = points.get(mark);

        // The loop ends once the index has been clamped to lastIndex and processed, because i then
        // no longer exceeds mark.
        for (int i = increment; i > 0 && i > mark; ) {
            GpxPoint point = points.get(i);
            double deltaDistance = distanceInMeters(last, point);
            if (deltaDistance >= DISTANCE_BETWEEN_POINTS_THRESHOLD) {
                distance += deltaDistance;
                last = point;
            }
            mark = i;
            i += increment;
            if (i > lastIndex) {
                i = lastIndex;
            }
        }
        return distance;
    }

    static double distanceInMeters(GpxPoint from, GpxPoint to) {
        double deltaLatitude = toRadians(to.getLatitude() - from.getLatitude());
        double deltaLongitude = toRadians(to.getLongitude() - from.getLongitude());

        double fromLatitude = toRadians(from.getLatitude());
        double toLatitude = toRadians(to.getLatitude());

        // This is the haversine of the central angle; the mean Earth radius of 6371 km below turns
        // the angle into metres.
        double haversine = part(deltaLatitude) + cos(fromLatitude) * cos(toLatitude) * part(deltaLongitude);

        double centralAngle = 2 * atan2(sqrt(haversine), sqrt(1 - haversine));

        return EARTH_MEAN_RADIUS * centralAngle;
    }

    private static double part(double value) {
        return pow(sin(value / 2), 2);
    }

    private GpxDistance() {
    }
}
