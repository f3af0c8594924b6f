/*
 * Factory yielding the delayed, generated MockWeatherService instead of network calls.
 */
package com.valnovik.rideweather.weather;

public class MockWeatherServiceFactory extends WeatherServiceFactory {

    @Override
    public WeatherService create() {
        return new MockWeatherService();
    }

}
