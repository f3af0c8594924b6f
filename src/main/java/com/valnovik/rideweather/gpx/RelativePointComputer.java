/*
 * Maps a GpxPoint's latitude and longitude into a width-by-height area, with x growing from the
 * left edge toward the right bound and y growing downward from the top bound. The bounds'
 * widthToHeightRatio shrinks one axis and centers it with an offset, so the track keeps its
 * proportions instead of stretching.
 */
package com.valnovik.rideweather.gpx;

public class RelativePointComputer {

    private double width;
    private double height;
    private GpxBounds bounds;

    public RelativePointComputer(GpxBounds bounds, double width, double height) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    public RelativePoint compute(GpxPoint point) {
        return new RelativePoint(xOf(point), yOf(point));
    }

    private double yOf(GpxPoint point) {
        double useHeight = height;
        double offset = 0;
        if (bounds.widthToHeightRatio > 1) {
            // For wide bounds, height 100 with ratio 2 gives useHeight 50 and offset 25, so the
            // top latitude lands at y=25 and the bottom at y=75.
            useHeight = height / bounds.widthToHeightRatio;
            offset = (height - useHeight) / 2;
        }
        return position(bounds.bottom, bounds.top, useHeight, point.getLatitude()) + offset;
    }

    private double xOf(GpxPoint point) {
        double useWidth = width;
        double offset = 0;
        if (bounds.widthToHeightRatio < 1) {
            useWidth = width * bounds.widthToHeightRatio;
            offset = (width - useWidth) / 2;
        }
        // position measures from the upper bound, so subtracting it from useWidth flips it. With
        // left 10, right 20, width 100 and longitude 12, position gives 80 and x is 20.
        return useWidth
                - position(bounds.left, bounds.right, useWidth, point.getLongitude())
                + offset;
    }

    /**
     * Returns (upper - value) / (upper - lower) scaled to maxCoord, so the upper bound maps to 0
     * and the lower bound to maxCoord.
     */
    private double position(double lower, double upper, double maxCoord, double position) {
        position = upper - lower - (position - lower);
        position /= (upper - lower);
        return position * maxCoord;
    }
}
