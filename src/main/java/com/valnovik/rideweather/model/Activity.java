/*
 * Full activity: a summary plus its GPX track and map style.
 */
package com.valnovik.rideweather.model;

import com.valnovik.rideweather.gpx.GpxPoint;

import java.util.List;

public interface Activity extends ActivitySummary {

    /**
     * Ordered track points, from which the retimed copy is built.
     */
    List<GpxPoint> getGpxPath();

    MapType getMapType();
}
