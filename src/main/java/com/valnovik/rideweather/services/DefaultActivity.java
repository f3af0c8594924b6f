/*
 * Adapts an ActivitySummary and a loaded point path into an Activity. Most getters forward to the
 * summary, while the map type and the path are held here, with terrain as the default map type.
 * Both paths the interface reports are the same list, the wind benefit is null, and start/end
 * markers are off.
 */
package com.valnovik.rideweather.services;

import com.google.common.base.Preconditions;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.MapType;

import java.util.Date;
import java.util.List;

public class DefaultActivity implements Activity {
    private final ActivitySummary summary;
    private final List<GpxPoint> path;
    private final MapType mapType;

    public DefaultActivity(ActivitySummary summary, List<GpxPoint> path) {
        // Two-argument form fixes the map type to TERRAIN.
        this(summary, MapType.TERRAIN, path);
    }

    public DefaultActivity(ActivitySummary summary, MapType mapType, List<GpxPoint> path) {
        // A null argument throws NullPointerException here, so getGpxPath and getMapType never
        // return null. The list is stored as given.
        this.summary = Preconditions.checkNotNull(summary);
        this.path = Preconditions.checkNotNull(path);
        this.mapType = Preconditions.checkNotNull(mapType);
    }

    /**
     * Taken from the summary, not from whether the held path list is empty.
     */
    @Override
    public boolean hasPath() {
        return summary.hasPath();
    }

    @Override
    public String getUri() {
        return summary.getUri();
    }

    @Override
    public String getTitle() {
        return summary.getTitle();
    }

    @Override
    public long getElevationGain() {
        return summary.getElevationGain();
    }

    @Override
    public String getDescription() {
        return summary.getDescription();
    }

    @Override
    public Date getDate() {
        return summary.getDate();
    }

    @Override
    public Date getLocalDate() {
        return summary.getLocalDate();
    }

    @Override
    public long getDistance() {
        return summary.getDistance();
    }

    @Override
    public double getAverageSpeed() {
        return summary.getAverageSpeed();
    }

    @Override
    public long getDuration() {
        return summary.getDuration();
    }

    @Override
    public MapType getMapType() {
        return mapType;
    }

    @Override
    public String getWebUrl() {
        return summary.getWebUrl();
    }

    @Override
    public String getMobileUrl() {
        return summary.getMobileUrl();
    }

    @Override
    public List<GpxPoint> getGpxPath() {
        return path;
    }

    @Override
    public String getLocation() {
        return summary.getLocation();
    }

    @Override
    public List<GpxPoint> getSummaryGpxPath() {
        // The summary path and the full path are the same list object here.
        return getGpxPath();
    }

    @Override
    public Double getWindBenefit() {
        // Always null, since no wind figure is held.
        return null;
    }

    @Override
    public boolean startEndMarkers() {
        return false;
    }

}
