package com.valnovik.rideweather.services.runkeeper.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;

import java.util.List;

/**
 * A single fitness activity: the feed fields plus its path.
 */
public class RunkeeperActivity extends RunkeeperActivitySummary {
    private List<RunkeeperPathPoint> path;

    /**
     * Point times are the activity start plus each point's offset in seconds.
     */
    public List<GpxPoint> getPath() {
        ImmutableList.Builder<GpxPoint> builder = ImmutableList.builder();
        if (path != null) {
            long start = getDate().getTime();
            for (RunkeeperPathPoint point : path) {
                double altitude = point.getAltitude() == null ? GpxPoint.ELEVATION_NONE : point.getAltitude();
                builder.add(new GpxPoint(point.getLatitude(), point.getLongitude(), altitude,
                        start + (long) (point.getTimestamp() * 1000)));
            }
        }
        return builder.build();
    }
}
