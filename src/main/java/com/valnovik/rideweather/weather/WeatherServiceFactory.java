/*
 * Process-wide, swappable source of WeatherService instances; it starts with the default factory,
 * and setInstance can replace it, for example with the mock factory.
 */
package com.valnovik.rideweather.weather;

public abstract class WeatherServiceFactory {

    private static WeatherServiceFactory instance = new DefaultWeatherServiceFactory();

    public static void setInstance(WeatherServiceFactory instance) {
        WeatherServiceFactory.instance = instance;
    }

    public static WeatherServiceFactory instance() {
        return instance;
    }

    public abstract WeatherService create();

}
