/*
 * Holds the events API base URI, which every EpicRideWeatherEventsRequest path is appended to.
 */
package com.valnovik.rideweather.services.epicrideweather.events;

public class EpicRideWeatherEvents {
    public static final String BASE_URI = "https://app.rideforecast.example/client/api";

    private EpicRideWeatherEvents() {}
}
