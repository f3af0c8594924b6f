/*
 * Builds an activity's route lazily from an encoded polyline and caches the result in a field.
 * When an encoded elevation string decodes to exactly as many values as there are points, its
 * values replace each point's elevation. The map type is fixed to terrain, and every summary field
 * is inherited from the parent type.
 */
package com.valnovik.rideweather.services.veloviewer.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.MapType;
import com.valnovik.rideweather.services.veloviewer.VeloviewerDoubleDecoder;

import java.util.List;

public class VeloviewerActivity extends VeloviewerActivitySummary implements Activity {

    private List<GpxPoint> path;
    // encoded elevations
    private String ea;
    // encoded polyline of the route
    private String ll;

    @Override
    public MapType getMapType() {
        return MapType.TERRAIN;
    }

    @Override
    public boolean hasPath() {
        // Calling getGpxPath here can trigger the decoding and caching on first use.
        return getGpxPath() != null && !getGpxPath().isEmpty();
    }

    @Override
    public List<GpxPoint> getGpxPath() {
        // A null path means nothing has been decoded yet. With no polyline, an empty list is
        // returned and nothing is cached, so later calls check again.
        if (path == null) {
            if (ll == null) {
                return ImmutableList.of();
            }
            List<GpxPoint> points = PolylineDecoder.decode(ll);
            if (ea != null) {
                List<Double> values = VeloviewerDoubleDecoder.decode(ea, 1.0);
                // Elevations are merged only when the counts match one to one. A null result or a
                // length mismatch keeps the decoded points as they are, and those are what gets
                // cached.
                if (values != null && values.size() == points.size()) {
                    ImmutableList.Builder<GpxPoint> mergedBuilder = ImmutableList.builder();
                    for (int i = 0; i < points.size(); i++) {
                        GpxPoint point = points.get(i);
                        mergedBuilder.add(new GpxPoint(point.getLatitude(), point.getLongitude(),
                                values.get(i).doubleValue(), point.getEpochTime()));
                    }
                    points = mergedBuilder.build();
                }
            }
            this.path = points;
        }
        return path;
    }
}
