/*
 * Holds the single Date parsed from the time endpoint's reply.
 */
package com.valnovik.rideweather.weather

import java.util.Date

data class TimeResponse(
    val time: Date
)
