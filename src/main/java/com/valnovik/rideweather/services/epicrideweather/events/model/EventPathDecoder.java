/*
 * Turns an encoded route polyline into GPS points and can add an elevation to each one. The
 * elevation string is decoded with the same polyline decoder.
 */
package com.valnovik.rideweather.services.epicrideweather.events.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;

import java.util.ArrayList;
import java.util.List;

public class EventPathDecoder {

    public static List<GpxPoint> decodePath(String polyline, String elevationPolyline) {
        final List<GpxPoint> path = PolylineDecoder.decode(polyline);
        if (elevationPolyline != null) {
            final List<GpxPoint> elevations = elevationPolyline == null ? null : PolylineDecoder
                    .decode(elevationPolyline);
            // elevations are encoded as pairs in the latitude and longitude of each decoded point
            List<Double> elevationsDoubles = new ArrayList<Double>(path.size() + 1);
            for (GpxPoint e : elevations) {
                elevationsDoubles.add(e.getLatitude());
                elevationsDoubles.add(e.getLongitude());
            }
            // Elevations are only applied when there is one for every route point. For example, 3
            // decoded elevation points give 6 values, enough for a route of up to 6 points; a
            // 7-point route falls through and comes back without elevations.
            if (elevationsDoubles.size() >= path.size()) {
                final ImmutableList.Builder<GpxPoint> builder = ImmutableList.builder();
                for (int i = 0; i < path.size(); ++i) {
                    GpxPoint point = path.get(i);
                    // Each new point keeps the latitude, longitude and epoch time of route point i
                    // and takes the i-th elevation value.
                    builder.add(new GpxPoint(point.getLatitude(), point.getLongitude(),
                            elevationsDoubles.get(i), point.getEpochTime()));
                }
                return builder.build();
            }
        }
        return path;
    }
}
