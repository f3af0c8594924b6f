/*
 * Builds the shared headers for forecast-service calls: a bearer Authorization header from API_KEY
 * plus the client-id header, as an immutable map.
 */
package com.valnovik.rideweather.weather

import com.google.common.collect.ImmutableMap
import java.text.MessageFormat

const val WEATHER_URI = "https://w.forecast-service.example/api/w"
private const val CLIENT_ID = "YOUR_CLIENT_ID"
private const val API_KEY = "YOUR_API_KEY"
private const val CLIENT_ID_HEADER = "EpicRideWeather-Key";
fun createHeaders(): Map<String, String> {
    // ImmutableMap.of throws on duplicate keys, so the two header names must stay distinct.
    return ImmutableMap.of("Authorization", MessageFormat.format("Bearer {0}", API_KEY)
            , CLIENT_ID_HEADER, CLIENT_ID)
}
