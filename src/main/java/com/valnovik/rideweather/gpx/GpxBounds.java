/*
 * Computes the latitude/longitude box that encloses a list of points, and the box's real-world
 * width-to-height ratio in metres. compute fills a mutable Bounds in one pass over the points,
 * then measures the top edge and the left edge with GpxDistance.distanceInMeters, and copies the
 * result into an immutable GpxBounds.
 */
package com.valnovik.rideweather.gpx;

import java.util.List;

public class GpxBounds {
    public final double left;
    public final double right;
    public final double bottom;
    public final double top;
    public final double widthToHeightRatio;

    private GpxBounds(double left, double right, double bottom, double top, double widthToHeightRatio) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        this.widthToHeightRatio = widthToHeightRatio;
    }

    public static GpxBounds compute(List<GpxPoint> points) {
        Bounds mappingBounds = calculateBounds(points);
        return new GpxBounds(mappingBounds.left, mappingBounds.right, mappingBounds.bottom, mappingBounds.top,
                mappingBounds.widthToHeightRatio);
    }

    private static Bounds calculateBounds(List<GpxPoint> points) {
        // Each edge starts as NaN so the first point sets all four; with an empty list they stay
        // NaN.
        Bounds bounds = new Bounds();

        for (GpxPoint point : points) {
            if (Double.isNaN(bounds.bottom) || point.getLatitude() < bounds.bottom) {
                bounds.bottom = point.getLatitude();
            }
            if (Double.isNaN(bounds.top) || point.getLatitude() > bounds.top) {
                bounds.top = point.getLatitude();
            }
            if (Double.isNaN(bounds.left) || point.getLongitude() < bounds.left) {
                bounds.left = point.getLongitude();
            }
            if (Double.isNaN(bounds.right) || point.getLongitude() > bounds.right) {
                bounds.right = point.getLongitude();
            }
        }
        // Width is measured along the top latitude and height along the left longitude, both as
        // great-circle distances between corner points.
        double horizontalDistance = GpxDistance.distanceInMeters(new GpxPoint(bounds.top, bounds.left, GpxPoint.ELEVATION_NONE, 1), new GpxPoint(bounds.top, bounds.right, GpxPoint.ELEVATION_NONE, 1));
        double verticalDistance = GpxDistance.distanceInMeters(new GpxPoint(bounds.top, bounds.left, GpxPoint.ELEVATION_NONE, 1), new GpxPoint(bounds.bottom, bounds.left, GpxPoint.ELEVATION_NONE, 1));
        // A zero height (one point, or all points on one latitude) or a NaN height from an empty
        // list gives ratio 1 instead of a division by zero; e.g. a box 2 km wide and 1 km tall
        // gives 2.0.
        bounds.widthToHeightRatio = verticalDistance > 0 ? horizontalDistance / verticalDistance : 1;
        return bounds;
    }

    /**
     * Mutable scratch holder that calculateBounds fills before the values are copied into the
     * final fields.
     */
    static class Bounds {
        double bottom = Double.NaN;
        double top = Double.NaN;
        double left = Double.NaN;
        double right = Double.NaN;
        double widthToHeightRatio;
    }
}
