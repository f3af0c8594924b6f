/*
 * Turns a list of points into map and drawing shapes: a red Google Maps PolylineOptions built once
 * in the constructor, the LatLngBounds around its points, and a PathWithEndpoints scaled to a
 * given width and height through GpxBounds and RelativePointComputer.
 */
package com.valnovik.rideweather.gpx;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class GpxToPath {

    private List<GpxPoint> points;
    private PolylineOptions polyline;

    public GpxToPath(List<GpxPoint> input) {
        this.points = ImmutableList.copyOf(input);
        this.polyline = createPolyline(input);
    }

    public PolylineOptions getPolyline() {
        return polyline;
    }

    public LatLngBounds getBounds() {
        return boundsOf(polyline);
    }

    public PathWithEndpoints create(float width, float height) {
        PathWithEndpoints path = new PathWithEndpoints();
        if (!points.isEmpty()) {
            GpxBounds bounds = GpxBounds.compute(points);
            RelativePointComputer computer = new RelativePointComputer(bounds, width, height);
            int increment = 1;
            if (points.size() > 10000) {
                // sample roughly 3000 points from large paths
                increment = points.size() / 3000;
            }
            // Each step draws a separate segment from i to j, moving to i first. j is clamped to
            // the last index so the final point is reached: e.g. 12002 points at increment 4 end
            // with a segment from 12000 to 12001. With one point nothing is drawn.
            for (int i = 0, j = i + increment; j < points.size(); i = j, j = Math.min(points.size() - 1, j + increment)) {
                GpxPoint pointi = points.get(i), pointj = points.get(j);
                RelativePoint firstPoint = computer.compute(pointi);
                path.moveTo((float) firstPoint.x, (float) firstPoint.y);
                RelativePoint second = computer.compute(pointj);
                path.lineTo((float) second.x, (float) second.y);
                // Without this break the clamped j would repeat the last segment forever.
                if (j == points.size() - 1) {
                    break;
                }
            }

        }
        return path;
    }

    private LatLngBounds boundsOf(PolylineOptions line) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : line.getPoints()) {
            builder.include(point);
        }
        return builder.build();
    }

    private PolylineOptions createPolyline(List<GpxPoint> points) {
        PolylineOptions options = new PolylineOptions();
        for (GpxPoint point : points) {
            options.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return options
                .color(Color.RED);
    }

}
