/*
 * An Android Path that remembers the first point it moved to and the latest point reached by
 * moveTo or lineTo, so callers can find where a drawn track starts and ends. Only these two
 * overrides update the endpoints, and other Path calls leave them unchanged.
 */
package com.valnovik.rideweather.gpx;

import android.graphics.Path;

public class PathWithEndpoints extends Path {

    private PathPoint firstPoint;
    private PathPoint lastPoint;

    @Override
    public void moveTo(float x, float y) {
        // Only the first moveTo sets the start, so a path begun with lineTo keeps firstPoint null.
        if (firstPoint == null) {
            firstPoint = new PathPoint(x, y);
        }
        lastPoint = new PathPoint(x, y);
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        lastPoint = new PathPoint(x, y);
        super.lineTo(x, y);
    }

    public PathPoint getFirstPoint() {
        return firstPoint;
    }

    public PathPoint getLastPoint() {
        return lastPoint;
    }


    public static class PathPoint {
        public final float x;
        public final float y;

        PathPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
