/*
 * Greedily keeps points in input order, accepting a point only when it is farther than
 * maxProximity from every point kept so far. The result therefore depends on the input order, and
 * each candidate costs one distance check per kept point.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GpxPointProximityFilter {

    private double maxProximity;

    public GpxPointProximityFilter(double maxProximity) {
        this.maxProximity = maxProximity;
    }

    public List<GpxPoint> filter(Collection<GpxPoint> points) {
        List<GpxPoint> result = new ArrayList<>();
        for (GpxPoint point : points) {
            if (result.isEmpty() || minDistance(point, result) > maxProximity) {
                result.add(point);
            }
        }
        return result;
    }

    private double minDistance(GpxPoint point, List<GpxPoint> points) {
        double min = Double.MAX_VALUE;
        for (GpxPoint other : points) {
            // Pairs under 4 m apart measure 0 through approximate.
            min = Math.min(GpxDistance.approximate(ImmutableList.of(other, point)), min);
        }
        return min;
    }

}
