/*
 * Finds the path index nearest to a point by a linear scan, keeping the first index on ties, and
 * returns null when that nearest distance exceeds maxDistance.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class GpxPathLocationService {

    public Integer indexOfNearestPoint(GpxPoint point, List<GpxPoint> path, double maxDistance) {
        double minDistance = Double.MAX_VALUE;
        int bestPoint = 0;
        for (int i = 0; i < path.size(); i++) {
            // approximate reports pairs under 4 m apart as 0, so all such points tie at zero.
            double distance = GpxDistance.approximate(ImmutableList.of(point, path.get(i)));
            if (distance < minDistance) {
                minDistance = distance;
                bestPoint = i;
            }
        }
        if (minDistance <= maxDistance) {
            return bestPoint;
        } else {
            return null;
        }
    }
}
