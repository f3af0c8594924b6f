/*
 * Decoded reply body: the forecast list the service filters.
 */
package com.valnovik.rideweather.weather.model;

import java.util.List;

public class WeatherResponse {
    private List<Weather> forecasts;

    public List<Weather> getForecasts() {
        return forecasts;
    }
}
