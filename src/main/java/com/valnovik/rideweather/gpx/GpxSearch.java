/*
 * Binary search over points sorted by ascending time for the index that best matches a given time.
 */
package com.valnovik.rideweather.gpx;

import java.util.List;

public class GpxSearch {

    /**
     * Returns the exact match if there is one, 0 if the time is before the first point or the list
     * is empty, and the last index if the time is after the last point. Otherwise it returns the
     * first later point: times 0, 10, 20, 30 with 25 give 3.
     */
    public static int findPointIndexClosestToTime(List<GpxPoint> points, long time) {
        int left = 0, right = points.size() - 1;

        while (left <= right) {
            int middle = (left + right) / 2;
            long middleTime = points.get(middle).getEpochTime();
            if (middleTime < time) {
                if (middle == points.size() - 1) {
                    return middle;
                }
                left = middle + 1;
            } else if (middleTime > time) {
                if (middle == 0) {
                    return middle;
                }
                right = middle - 1;
                if (points.get(right).getEpochTime() < time) {
                    return middle;
                }
            } else {
                return middle; ///time matches the middle point
            }
        }
        return 0; ///time not found
    }

}
