/*
 * Supplies ActivityFormat with duration, distance and elevation gain, all computed once in the
 * constructor from a list of GPX points. The getters just return the stored values.
 */
package com.valnovik.rideweather.format;

import com.valnovik.rideweather.ActivityFormat;
import com.valnovik.rideweather.gpx.GpxDistance;
import com.valnovik.rideweather.gpx.GpxElevationGain;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.List;

public class RangeActivityFormat extends ActivityFormat {
    private final long durationInSeconds;
    private final long distanceInMeters;
    private final long elevationGain;

    public RangeActivityFormat(ActivitySummary summary, List<GpxPoint> points) {
        super(summary);
        // The difference between the first and last getEpochTime values is divided by 1000 and
        // truncated, so 3600500 gives 3600. An empty list throws IndexOutOfBoundsException.
        this.durationInSeconds = (points.get(points.size() - 1).getEpochTime() - points.get(0).getEpochTime()) / 1000;
        // The cast truncates toward zero, so 1234.9 m is stored as 1234.
        this.distanceInMeters = (long) GpxDistance.approximate(points);
        this.elevationGain = (long) GpxElevationGain.approximate(points);
    }

    @Override
    protected long getDuration() {
        return durationInSeconds;
    }

    @Override
    protected long getDistance() {
        return distanceInMeters;
    }

    @Override
    protected long getElevationGain() {
        return elevationGain;
    }
}
