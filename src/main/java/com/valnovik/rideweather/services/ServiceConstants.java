/*
 * Holds the base URL of the forecast API as one shared constant.
 */
package com.valnovik.rideweather.services;

public class ServiceConstants {

    public static final String GPX_WEATHER_URI = "https://forecast.example/api/";
}
