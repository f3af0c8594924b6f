/*
 * Weather sampling constants; the point spacing is ten minutes expressed in milliseconds.
 */
package com.valnovik.rideweather.activity.weather;

class WeatherConstants {

    static final int WEATHER_GRANULARITY = 30;
    static final int WEATHER_MAX_POINTS = 145;
    static final int WEATHER_TIME_BETWEEN_POINTS_IN_MILLISECONDS = 10 * 60 * 1000;
}
