/*
 * Exposes a single event as an activity that shows on a terrain map. Its GPS path is decoded on
 * first request from the route and elevation strings, then cached.
 */
package com.valnovik.rideweather.services.epicrideweather.events.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.MapType;

import java.util.List;

public class EpicRideWeatherEventResponse extends EventSummary implements
        Activity {

    private String route;
    private String elevation;
    /**
     * Holds the decoded path after the first call to getGpxPath, so each later call returns the
     * same list without decoding again.
     */
    private List<GpxPoint> $path;

    @Override
    public MapType getMapType() {
        return MapType.TERRAIN;
    }

    @Override
    public List<GpxPoint> getGpxPath() {
        if ($path == null) {
            // With no route string there is nothing to decode, so an empty list is returned and
            // nothing is cached.
            if (route == null) {
                return ImmutableList.of();
            }
            $path = EventPathDecoder.decodePath(route, elevation);
        }
        return $path;
    }

}
