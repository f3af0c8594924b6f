/*
 * Default factory producing a new network-backed WeatherService on each create call.
 */
package com.valnovik.rideweather.weather;

class DefaultWeatherServiceFactory extends WeatherServiceFactory {

    @Override
    public WeatherService create() {
        return new WeatherService();
    }

}
