/*
 * Turns a Strava activity summary plus a full track into an Activity shown on the normal map type.
 * The superclass copy constructor takes the payload fields, and the path is kept as given.
 */
package com.valnovik.rideweather.services.strava.model;

import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.MapType;

import java.util.List;

public class StravaActivityAdapter extends StravaActivitySummary implements Activity {

    private final List<GpxPoint> path;

    public StravaActivityAdapter(StravaActivitySummary activitySummary, List<GpxPoint> path) {
        super(activitySummary);
        this.path = path;
    }

    @Override
    public MapType getMapType() {
        return MapType.NORMAL;
    }

    @Override
    public List<GpxPoint> getGpxPath() {
        return path;
    }

}
