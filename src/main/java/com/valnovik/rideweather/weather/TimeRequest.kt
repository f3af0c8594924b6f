/*
 * Coordinates plus local date and time strings, sent as the time-lookup body.
 */
package com.valnovik.rideweather.weather

data class TimeRequest(
        val lat: Double,
        val long: Double,
        val localDate:String,
        val localTime:String
)
