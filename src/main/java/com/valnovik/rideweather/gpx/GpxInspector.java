/*
 * Decides whether a path carries usable recorded times: every step between consecutive timestamps
 * must lie between 0 and one minute, and the total span must exceed 500 ms per point. E.g. 10
 * points 1 s apart give 9000 > 5000, so the result is true.
 */
package com.valnovik.rideweather.gpx;

import java.util.List;

public class GpxInspector {
    private static final long millisPerPoint = 500l;
    private static final long minuteInMillis = 60 * 1000l;

    public static boolean hasPositiveTimeIncrementsExceedingThreshold(List<GpxPoint> points) {
        if (points.size() < 2) {
            return false;
        }
        long last = points.get(0).getEpochTime();
        long deltaSum = 0l;
        for (GpxPoint point : points.subList(1, points.size())) {
            long delta = point.getEpochTime() - last;
            if (delta < 0 || delta > minuteInMillis) {
                return false;
            }
            deltaSum += delta;
            last = point.getEpochTime();
        }
        return deltaSum > (points.size() * millisPerPoint);
    }
}
