/*
 * Adapts a workout to ActivitySummary, taking distance, duration and speed from its aggregates and
 * its identifiers from its links. Missing aggregates or values turn into 0, and a missing or
 * near-epoch start time turns into the epoch itself. Its time series can be cleared once read, and
 * members it has no data for return fixed zero, null or false.
 */
package com.valnovik.rideweather.services.underarmour.model;

import com.google.common.base.MoreObjects;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.Date;
import java.util.List;

public class UnderarmourWorkout implements ActivitySummary {
    private String start_datetime;
    private String created_datetime;
    private boolean has_time_series;
    private UnderarmourAggregates aggregates;
    private UnderarmourTimeSeries time_series;
    private UnderarmourLinks _links;
    private String name;

    @Override
    public boolean hasPath() {
        // A workout counts as having a path only if it both has a time series and links to a
        // route; either one alone gives false.
        return has_time_series && _links.getRouteId() != null;
    }

    @Override
    public String getUri() {
        // The raw self link id, with no prefix, unlike UnderarmourRoute.
        return _links.getId();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public Date getDate() {
        // Start time wins over creation time; Guava's firstNonNull throws NullPointerException if
        // both are null.
        Date result = IsoDate.parse(MoreObjects.firstNonNull(start_datetime, created_datetime));
        // A null result or any value under 1,000,000 ms, such as 500,000, is replaced by the
        // epoch, so the method never returns null.
        if (result == null || result.getTime() < 1000000) {
            result = new Date(0);
        }
        return result;
    }

    @Override
    public long getDistance() {
        return aggregates == null || aggregates.getDistance() == null ? 0
                : aggregates.getDistance().longValue();
    }

    @Override
    public long getElevationGain() {
        return 0;
    }

    @Override
    public String getWebUrl() {
        // Id "42" gives ".../workout/42/".
        return "http://www.mapmyride.com/workout/" + getUri() + "/";
    }

    @Override
    public String getMobileUrl() {
        return null;
    }

    @Override
    public long getDuration() {
        return aggregates == null || aggregates.getElapsedTime() == null ? 0
                : aggregates.getElapsedTime().longValue();
    }

    @Override
    public double getAverageSpeed() {
        return aggregates == null || aggregates.getAverageSpeed() == null ? 0
                : aggregates.getAverageSpeed().doubleValue();
    }

    public UnderarmourTimeSeries getTimeSeries() {
        return time_series;
    }

    public void clearTimeSeries() {
        time_series = null;
    }

    @Override
    public List<GpxPoint> getSummaryGpxPath() {
        return null;
    }

    @Override
    public Double getWindBenefit() {
        return null;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Date getLocalDate() {
        return null;
    }

    @Override
    public boolean startEndMarkers() {
        return false;
    }

}
