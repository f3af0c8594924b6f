/*
 * Picks from a forecast list the entry nearest a fixed point, measuring each distance as the
 * approximate length of a two-point path.
 */
package com.valnovik.rideweather.activity.weather;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxDistance;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.List;

class WeatherProximityFunction {

    private final GpxPoint point;

    WeatherProximityFunction(GpxPoint point) {
        this.point = point;
    }

    public Weather apply(List<Weather> weather) {
        double shortestDistance = Double.MAX_VALUE;
        Weather bestWeather = null;
        for (Weather instance : weather) {
            double distance = distance(instance);
            // Strict less-than keeps the first of equally near forecasts, and an empty list
            // returns null.
            if (bestWeather == null || distance < shortestDistance) {
                shortestDistance = distance;
                bestWeather = instance;
            }
        }
        return bestWeather;
    }

    private double distance(Weather instance) {
        List<GpxPoint> path = ImmutableList.of(point,
                new GpxPoint(instance.getLatitude(), instance.getLongitude(), GpxPoint.ELEVATION_NONE,
                        0));
        return GpxDistance.approximate(path);
    }
}
