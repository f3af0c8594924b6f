/*
 * Turns a route summary plus a full track into an Activity shown on the normal map type. Elevation
 * gain is fixed once at construction instead of being recomputed on each call.
 */
package com.valnovik.rideweather.services.strava.model;

import com.valnovik.rideweather.gpx.GpxElevationGain;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.MapType;

import java.util.List;

public class StravaRouteAdapter extends StravaRouteSummary implements Activity {

    private final List<GpxPoint> path;
    private final long elevationGain;

    public StravaRouteAdapter(StravaRouteSummary activitySummary, List<GpxPoint> path) {
        super(activitySummary);
        this.path = path;
        // Uses the summary's elevation gain when it is positive, otherwise approximates the gain
        // from the path and truncates it. A plain StravaRouteSummary always reports 0, so in that
        // case the approximation always runs.
        this.elevationGain = activitySummary.getElevationGain() > 0 ? activitySummary.getElevationGain()
                : (long) GpxElevationGain.approximate(path);
    }

    @Override
    public MapType getMapType() {
        return MapType.NORMAL;
    }

    @Override
    public List<GpxPoint> getGpxPath() {
        return path;
    }

    @Override
    public long getElevationGain() {
        return elevationGain;
    }
}
