/*
 * Adds the tour's track to a route summary, built into GpxPoints on the first getPath call and
 * then cached. A missing nested block or coordinate list gives an empty path.
 */
package com.valnovik.rideweather.services.komoot.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;

import java.util.List;

public class KomootTourResponse extends KomootRouteSummary {

    private KomootTourEmbedded _embedded;
    private List<GpxPoint> path;

    public List<GpxPoint> getPath() {
        if (path == null) {
            path = createPath();
        }
        return path;
    }

    private List<GpxPoint> createPath() {
        if (_embedded == null || _embedded.getCoordinates() == null) {
            return ImmutableList.of();
        }
        // Each point's time is this date in milliseconds plus t; when the date falls back to epoch
        // 0, t=5000 gives time 5000.
        long tourBaseTime = getDate().getTime();

        ImmutableList.Builder<GpxPoint> builder = ImmutableList.builder();
        for (KomootCoordinate c : _embedded.getCoordinates().getItems()) {
            double lat = c.getLat();
            double lng = c.getLng();
            // Double.MIN_VALUE marks a missing altitude
            double alt = c.getAlt() == null ? GpxPoint.ELEVATION_NONE : c.getAlt();
            builder.add(new GpxPoint(lat, lng, alt, tourBaseTime+c.getT()));
        }
        return builder.build();
    }
}
